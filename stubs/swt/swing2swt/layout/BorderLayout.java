/*
 * Stand-in for the swing2swt BorderLayout that WindowBuilder writes into projects; no registry
 * serves it. Only what the plug-in uses: NORTH takes its preferred height across the top, CENTER
 * the rest. Compiled into the plug-in.
 */
package swing2swt.layout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Places only NORTH and CENTER children; a child given SOUTH, EAST or WEST is left unplaced in
 * this stub, unlike the swing2swt class, which places all five regions.
 */
public class BorderLayout extends Layout {
	public static final String NORTH = "North";
	public static final String CENTER = "Center";

	private int hgap;
	private int vgap;

	public BorderLayout(int hgap, int vgap) {
		this.hgap = hgap;
		this.vgap = vgap;
	}

	private Control find(Composite composite, String region) {
		for (Control child : composite.getChildren()) {
			if (region.equals(child.getLayoutData())) {
				return child;
			}
		}
		return null;
	}

	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		Point north = size(find(composite, NORTH), wHint, flushCache);
		Point center = size(find(composite, CENTER), wHint, flushCache);
		int gap = north.y > 0 && center.y > 0 ? vgap : 0;
		return new Point(Math.max(north.x, center.x) + 2 * hgap, north.y + gap + center.y);
	}

	private Point size(Control control, int wHint, boolean flushCache) {
		return control == null ? new Point(0, 0) : control.computeSize(wHint, SWT.DEFAULT, flushCache);
	}

	protected void layout(Composite composite, boolean flushCache) {
		Rectangle area = composite.getClientArea();
		int top = area.y;
		Control north = find(composite, NORTH);
		if (north != null) {
			int height = north.computeSize(area.width - 2 * hgap, SWT.DEFAULT, flushCache).y;
			north.setBounds(area.x + hgap, top, area.width - 2 * hgap, height);
			top += height + vgap;
		}
		Control center = find(composite, CENTER);
		if (center != null) {
			center.setBounds(area.x + hgap, top, area.width - 2 * hgap, Math.max(0, area.y + area.height - top));
		}
	}
}
