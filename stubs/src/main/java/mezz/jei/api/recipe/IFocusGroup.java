// Stand-in for JEI's IFocusGroup: the ingredients the player looked up a recipe by (the JEI runtime that makes it is not stood in).
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
