/*
 * Holds one row of the bean-property table: a property name and a type name. The two underscore
 * methods translate between the table's column names and these fields, with the type column
 * exchanged as an index into MyTab1.COMBO_TYPE.
 */
package org.brivibex.eclipse.plugin.mbean.provider;

import org.brivibex.eclipse.plugin.mbean.wizards.MyTab1;

public class NewBeanEntity {
	private String propertyName;
	private String propertyType;

	public NewBeanEntity() {
		super();
	}

	public NewBeanEntity(String propertyName, String propertyType) {
		this.propertyName = propertyName;
		this.propertyType = propertyType;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getPropertyType() {
		return propertyType;
	}

	public void setPropertyType(String propertyType) {
		this.propertyType = propertyType;
	}

	/**
	 * Column 0 yields the name. Column 1 yields the type's position in COMBO_TYPE, so 'int' gives
	 * 1, and an unknown or null type falls back to 0. An unmatched column name returns null.
	 */
	public Object _getValueByColumnName(String columnName) {
		for (int i = 0; i < MyTab1.COLUMN_NAME.length; i++) {
			String cnm = MyTab1.COLUMN_NAME[i];
			if (!cnm.equals(columnName))
				continue;
			switch (i) {
			case 0:
				return getPropertyName();
			case 1:
				for (int j = 0; j < MyTab1.COMBO_TYPE.length; j++) {
					String tnm = MyTab1.COMBO_TYPE[j];
					if (tnm.equals(getPropertyType())) {
						return j;
					}
				}
				return 0;
			}
			break;
		}
		return null;
	}

	public void _setValueByColumnName(String columnName, Object value) {
		for (int i = 0; i < MyTab1.COLUMN_NAME.length; i++) {
			String cnm = MyTab1.COLUMN_NAME[i];
			if (!cnm.equals(columnName))
				continue;
			switch (i) {
			case 0:
				setPropertyName(value.toString());
				return;
			case 1:
				// value must be an index string into COMBO_TYPE, so "2" sets 'Integer'. A
				// non-numeric or out-of-range value throws.
				setPropertyType(MyTab1.COMBO_TYPE[Integer.valueOf(value
						.toString())]);
				return;
			}
			break;
		}
	}

	@Override
	public String toString() {
		return "NewBeanEntity [propertyName=" + propertyName
				+ ", propertyType=" + propertyType + "]";
	}

}
