/*
 * Holds one brush's type, size, opacity and flow, set from name and value strings. Names match
 * case-insensitively, unknown names are ignored, and a value that fails to parse throws and leaves
 * the field unchanged.
 */
package app.melberix;

public final class BrushAttributes {
	public int brushType;
	public float size;
	public int opacity;
	public int flow;

	public final void setAttribute(String attr, String value) {
		if (attr.equalsIgnoreCase("Size")) {
			size = Float.parseFloat(value);
			return;
		}
		if (attr.equalsIgnoreCase("Flow")) {
			flow = Integer.parseInt(value);
			return;
		}
		if (attr.equalsIgnoreCase("Opacity")) {
			opacity = Integer.parseInt(value);
		} else if (attr.equalsIgnoreCase("BrushType")) {
			brushType = Integer.parseInt(value);
		}
	}
}
