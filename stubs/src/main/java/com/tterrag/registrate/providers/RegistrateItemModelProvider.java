// Stand-in for Registrate's RegistrateItemModelProvider: the item model data generator; data generation is not run here, so it has no members.
package com.tterrag.registrate.providers;

public class RegistrateItemModelProvider {
}
