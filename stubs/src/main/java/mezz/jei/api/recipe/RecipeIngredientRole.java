// Stand-in for JEI's RecipeIngredientRole: what a slot of a recipe's layout is for.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT,
    OUTPUT
}
