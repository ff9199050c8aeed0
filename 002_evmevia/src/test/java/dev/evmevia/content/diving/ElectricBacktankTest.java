package dev.evmevia.content.diving;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.evmevia.gametest.ElectricDivingGameTests;

import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import standin.host.GameTests;
import standin.host.Launcher;

class ElectricBacktankTest {
    @ParameterizedTest
    @ValueSource(strings = {"electricBacktankUsesFeInLava", "netheriteUpgradesUseRechargeableFe",
            "fullChargeLastsExactlyFifteenActiveMinutes", "oldBacktankChargeMigratesProportionally",
            "hundredThousandFeBacktankMigratesProportionally", "capacityEnchantmentScalesFeLikePressurizedAir"})
    void electricDivingGameTest(final String name) {
        Launcher.start(Dist.CLIENT);
        assertTrue(GameTests.run(ElectricDivingGameTests.class, name));
    }
}
