// Stand-in for Registrate's RegistrateRecipeProvider: the recipe data generator; data generation is not run here, so it has no members.
package com.tterrag.registrate.providers;

public class RegistrateRecipeProvider {
}
