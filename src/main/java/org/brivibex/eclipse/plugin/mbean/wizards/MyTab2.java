/*
 * Builds the database tab: a two-column form for connection URL, table names, user, password,
 * driver jar and database type, plus an annotations check box and a button that validates the form
 * and runs a MySQL, Oracle or SQL Server processor. Each key release stores a field's text in the
 * static DT map, so a later instance of the tab restores it. When none of the five fields has a
 * stored value, the MySQL default URL and jar are filled in and stored. Changing the combo resets
 * the URL and jar to that type's defaults.
 */
package org.brivibex.eclipse.plugin.mbean.wizards;

import java.io.File;
import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.brivibex.eclipse.plugin.mbean.db.Dbprocess;
import org.brivibex.eclipse.plugin.mbean.db.MySqlProcess;
import org.brivibex.eclipse.plugin.mbean.db.OracleProcess;
import org.brivibex.eclipse.plugin.mbean.db.SqlServerProcess;
import org.brivibex.eclipse.plugin.mbean.util.DBHelp;

public class MyTab2 extends Composite {

	/**
	 * Receives validation errors and is passed to the processor. It is set last in the
	 * constructor, since building the form does not use it.
	 */
	private NewJavaBeanClassCreationWizardPage wizardPage;

	/**
	 * Index order must match MYSQL, ORACLE and SQLSERVER. Derby at index 3 has no constant, driver
	 * class or processor.
	 */
	public static String[] DB_TYPE = new String[] { "mysql", "oracle",
			"sqlserver", "derby" };
	public static final int MYSQL = 0;
	public static final int ORACLE = 1;
	public static final int SQLSERVER = 2;

	private Text driverUrlText;
	private Text tableNamesText;
	private Text userText;
	private Text passwordText;
	private Text jarText;
	private Combo driverClassCombo;
	private Button connBtn;
	/**
	 * Mirrors the annotations check box, which starts unchecked, and is passed to each processor
	 * constructor.
	 */
	private boolean checked = Boolean.FALSE;

	public MyTab2(TabFolder tabFolder, TabItem tabItem) {
		this(null, tabFolder, tabItem);
	}

	public MyTab2(NewJavaBeanClassCreationWizardPage wizardPage,
			TabFolder tabFolder, TabItem tabItem) {
		super(tabFolder, SWT.NONE);
		// The composite itself is the tab's content. The inner grid puts labels in the first
		// column and fields in the second.
		tabItem.setControl(this);
		setLayout(new FillLayout(SWT.VERTICAL)); // 设置填充的风格
		Composite top = new Composite(this, SWT.NONE);
		GridLayout gdl = new GridLayout(2, false);
		gdl.verticalSpacing = 15;
		gdl.marginBottom = 10;
		gdl.marginLeft = 5;
		gdl.marginRight = 5;
		gdl.marginTop = 10;
		top.setLayout(gdl);

		top(top);
		// These run before init_data, so a user name and password restored from DT replace them.
		userText.setText("root");
		passwordText.setText("123456");
		// Must run after top(), which creates the text fields that this call attaches listeners
		// to.
		init_data();
		floor();

		this.wizardPage = wizardPage;
	}

	/** Text field values kept across instances of this tab. */
	private static final HashMap<String, String> DT = new HashMap<String, String>();

	/**
	 * Ties one text field to one DT key. The constructor restores a non-empty stored value into
	 * the field or else counts the field in needreset, and each key release stores the field's
	 * current text.
	 */
	private class TextKeyListener implements KeyListener {
		private String key;
		private Text text;

		public TextKeyListener(String key, Text text) {
			this.key = key;
			this.text = text;
			need_reset();
		}

		@Override
		public void keyPressed(KeyEvent event) {
		}

		@Override
		public void keyReleased(KeyEvent event) {
			// Only key releases record a value, so text set by handleCombo is not stored until the
			// user types in that field.
			DT.put(key, text.getText());
		}

		private void need_reset() {
			String value = DT.get(key);
			if (value != null && value.length() > 0) {
				text.setText(value);
			} else {
				needreset++;
			}
		}
	}

	/**
	 * Counts, for this instance, how many of the five fields had no stored value when their
	 * listeners were created.
	 */
	private int needreset = 0;

	private void init_data() {
		driverUrlText.addKeyListener(new TextKeyListener("driverUrlTextValue",
				driverUrlText));
		tableNamesText
				.addKeyListener(new TextKeyListener("tableNamesValue",
						tableNamesText));
		userText.addKeyListener(new TextKeyListener("userTextValue", userText));
		passwordText.addKeyListener(new TextKeyListener("passwordTextValue",
				passwordText));
		jarText.addKeyListener(new TextKeyListener("jarTextValue", jarText));
		// Equals 5 only when none of the five keys holds a non-empty value. On a later opening
		// where DT holds the URL and jar but nothing was typed elsewhere, the count is 3, so the
		// stored values are kept and no defaults are applied.
		if (needreset == 5) { // init
			handleCombo(MYSQL);
			// Stores the defaults so later instances restore them even if the user never types in
			// these fields.
			DT.put("driverUrlTextValue", driverUrlText.getText());
			DT.put("jarTextValue", jarText.getText());
		}

	}

	private void top(Composite top) {
		Label label;
		label = new Label(top, SWT.NONE);
		label.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		label.setText("数据库连接地址");

		driverUrlText = new Text(top, SWT.BORDER);
		driverUrlText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1));
		label = new Label(top, SWT.NONE);
		label.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		label.setText("表名,号分隔默认全部表");

		tableNamesText = new Text(top, SWT.BORDER);
		tableNamesText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));

		label = new Label(top, SWT.NONE);
		label.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		label.setText("用户名");

		userText = new Text(top, SWT.BORDER);
		userText.setLayoutData(new GridData(GridData.FILL, SWT.CENTER,
				true, false, 1, 1));

		label = new Label(top, SWT.NONE);
		label.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		label.setText("密码");

		passwordText = new Text(top, SWT.BORDER);
		passwordText.setLayoutData(new GridData(GridData.FILL, SWT.CENTER,
				true, false, 1, 1));

		label = new Label(top, SWT.NONE);
		label.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		label.setText("驱动jar包路径");

		jarText = new Text(top, SWT.BORDER);
		jarText.setLayoutData(new GridData(GridData.FILL, SWT.CENTER,
				true, false, 1, 1));

		label = new Label(top, SWT.NONE);
		label.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		label.setText("数据库类型");

		driverClassCombo = new Combo(top, SWT.READ_ONLY); // READ_ONLY不能输入
		driverClassCombo.setItems(DB_TYPE);

		driverClassCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1));

		// MYSQL matches the defaults that init_data may fill in; select() does not fire
		// the selection listener.
		driverClassCombo.select(MYSQL);

		driverClassCombo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				handleCombo(((Combo) e.getSource()).getSelectionIndex());
			}
		});

		// Empty labels fill the first grid column so the check box and the button line up with the
		// fields.
		label = new Label(top, SWT.NONE);
		Button checkButton = new Button(top, SWT.CHECK);
		checkButton.setText("包含注解");
		checkButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Toggles instead of reading the button, so it stays in step only because each
				// selection event flips it once.
				if (checked) {
					checked = Boolean.FALSE;
				} else {
					checked = Boolean.TRUE;
				}
			}
		});

		label = new Label(top, SWT.NONE);
		connBtn = new Button(top, SWT.NONE);
		GridData gd_connBtn = new GridData(SWT.LEFT, SWT.CENTER,
				false, false, 1, 1);
		gd_connBtn.heightHint = 39;
		gd_connBtn.widthHint = 141;
		connBtn.setLayoutData(gd_connBtn);
		connBtn.setText("连接数据库并生成文件");
		// 对这个Button对象添加一个SelectionListener监听器
		connBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleButton();
			}
		});
	}

	private void floor() {
	}

	/**
	 * Validates in order: database type, URL, MySQL schema, user, password and jar file. The first
	 * failure is shown through wizardPage.tip_error and stops the method. The button stays
	 * disabled until process.run() returns, and the finally block re-enables it on every exit,
	 * including early returns and exceptions.
	 */
	private void handleButton() {
		try {
			int selectionIndex = driverClassCombo.getSelectionIndex();
			connBtn.setEnabled(Boolean.FALSE);
			String driverClass = getDriverClass(selectionIndex);
			if (driverClass == null) {
				wizardPage.tip_error("不支持的数据库类型！");
				return;
			}

			String driverUrl = driverUrlText.getText();
			if (driverUrl == null || driverUrl.trim().length() == 0) {
				wizardPage.tip_error("数据库连接地址不能为空！");
				return;
			}

			String mysqlTableSchema = null;
			if (selectionIndex == MYSQL) {
				// The schema comes from the URL's database segment, so the default MySQL URL
				// yields 'mysql'. A URL that DBURL_PATTERN does not match is rejected.
				mysqlTableSchema = DBHelp.getMysqlTableSchemaByUrl(driverUrl);
				if (mysqlTableSchema == null
						|| mysqlTableSchema.trim().length() == 0) {
					wizardPage.tip_error("数据库连接地址不符合mysql连接规则！");
					return;
				}
			}

			String user = userText.getText();
			if (user == null || user.trim().length() == 0) {
				wizardPage.tip_error("数据库用户名不能为空！");
				return;
			}
			String password = passwordText.getText();
			if (password == null || password.trim().length() == 0) {
				wizardPage.tip_error("数据库密码不能为空！");
				return;
			}
			File localJarFile = null;
			// The jar path is trimmed and must name an existing regular file. localJarFile is
			// assigned inside the condition only once the first two checks pass.
			if (jarText.getText() == null
					|| jarText.getText().trim().length() == 0
					|| !(localJarFile = new File(jarText.getText().trim()))
							.isFile()) {
				wizardPage.tip_error("无效的数据库驱动jar包！");
				return;
			}

			Dbprocess process = null;
			String[] tableNames = null;
			// Names are split on commas without trimming each part, so 'a,b' gives [a, b] and 'a,
			// b' gives [a, ' b']. Text made only of commas, such as ',,', leaves tableNames null.
			if (tableNamesText != null
					&& tableNamesText.getText().trim().replaceAll(",", "").length() > 0) {
				tableNames = tableNamesText.getText().trim().split(",");
			}

			// Each processor gets the page, jar, driver class, URL, credentials, annotation flag
			// and table list; only MySQL also gets the schema.
			switch (selectionIndex) {
			case MYSQL:
				process = new MySqlProcess(wizardPage, localJarFile,
						driverClass, driverUrl, user, password, checked,
						mysqlTableSchema, tableNames);
				break;
			case ORACLE:
				process = new OracleProcess(wizardPage, localJarFile,
						driverClass, driverUrl, user, password, checked, tableNames);
				break;
			case SQLSERVER:
				process = new SqlServerProcess(wizardPage, localJarFile,
						driverClass, driverUrl, user, password, checked, tableNames);
				break;
			default:
				wizardPage.tip_error("暂不支持该数据库！");
			}
			if (process != null)
				process.run();
		} finally {
			connBtn.setEnabled(Boolean.TRUE);
		}
	}

	/**
	 * Fills the URL and jar with the defaults for a database type. Any other index, such as derby,
	 * clears only the URL and leaves the jar field as it was.
	 */
	private void handleCombo(int selectionIndex) {
		switch (selectionIndex) {
		case MYSQL:
			driverUrlText.setText("jdbc:mysql://127.0.0.1:3306/mysql?useUnicode=true&characterEncoding=UTF-8");
			jarText.setText("E:/maven/repository/mysql/mysql-connector-java/5.1.33/mysql-connector-java-5.1.33.jar");
			break;
		case ORACLE:
			driverUrlText.setText("jdbc:oracle:thin:@127.0.0.1:1521:orcl");
			jarText.setText("E:/maven/repository/com/oracle/ojdbc14/10.2.0.3.0/ojdbc14-10.2.0.3.0.jar");
			break;
		case SQLSERVER:
			driverUrlText
					.setText("jdbc:sqlserver://127.0.0.1:1433;DatabaseName=test");
			jarText.setText("E:/maven/repository/com/microsoft/sqlserver/sqljdbc4/4.0/sqljdbc4-4.0.jar");
			break;
		default:
			driverUrlText.setText("");
		}
	}

	/**
	 * Maps a DB_TYPE index to the driver class name that DBHelp loads from the jar and uses as its
	 * cache key. Other indexes give null, which handleButton reports as unsupported.
	 */
	private String getDriverClass(int selectionIndex) {
		switch (selectionIndex) {
		case MYSQL:
			return "com.mysql.jdbc.Driver";
		case ORACLE:
			return "oracle.jdbc.driver.OracleDriver";
		case SQLSERVER:
			return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
		}
		return null;
	}

}
