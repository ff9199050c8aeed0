// Stand-in for Registrate's RegistrateBlockstateProvider: the block state and block model data generator; data generation is not run here, so it has no members.
package com.tterrag.registrate.providers;

public class RegistrateBlockstateProvider {
}
