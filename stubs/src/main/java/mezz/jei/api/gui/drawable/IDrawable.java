// Stand-in for JEI's IDrawable: something JEI draws (drawing is not stood in).
package mezz.jei.api.gui.drawable;

public interface IDrawable {
}
