/*
 * Places a display stand, a coffee press, a dynamo and a reconstructor, and fills each one. It
 * then checks what each holds in three places: on the client, after a save and load, and in the
 * drops when it is broken. Held contents are checked through the same calls that filled them,
 * where a refused or partial insert shows that a slot is full.
 */
package dev.evmevia.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.evmevia.content.coffee.CoffeePressBlockEntity;
import dev.evmevia.content.dynamo.CrystallineDynamoBlockEntity;
import dev.evmevia.content.empowering.ClockworkDisplayStandBlockEntity;
import dev.evmevia.content.reconstructor.KineticAtomicReconstructorBlockEntity;
import dev.evmevia.registry.ACBlocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.host.Launcher;

class HeldItemsTest {
    /**
     * One game is started for the whole class; both tests share its level and player.
     */
    private static final Launcher.Host HOST = Launcher.start(Dist.CLIENT);
    private static final ServerLevel LEVEL = HOST.server().overworld();
    private static final ServerPlayer PLAYER = HOST.localPlayer();

    /**
     * Builds a stack of an Actually Additions item from its registry name.
     */
    private static ItemStack aa(final String name, final int count) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("actuallyadditions", name)), count);
    }

    /**
     * The block entity is looked up after placing, so callers get the one the new state built.
     */
    private static BlockEntity place(final BlockPos pos, final BlockState state) {
        LEVEL.setBlockAndUpdate(pos, state);
        return LEVEL.getBlockEntity(pos);
    }

    // Saves the block entity, then a new one in its place takes the saved data, as a chunk's save and load do.
    @SuppressWarnings("unchecked")
    private static <T extends BlockEntity> T savedAndLoaded(final T blockEntity) {
        // saveWithoutMetadata holds only the entity's own data, not its id or position.
        final CompoundTag saved = blockEntity.saveWithoutMetadata(LEVEL.registryAccess());
        // Clearing the block to air first drops the old block entity; placing the same state over
        // itself would leave the old one in place.
        LEVEL.setBlockAndUpdate(blockEntity.getBlockPos(), Blocks.AIR.defaultBlockState());
        final BlockEntity loaded = place(blockEntity.getBlockPos(), blockEntity.getBlockState());
        // The fresh entity reads the saved tag, as a chunk does when it loads.
        loaded.loadWithComponents(saved, LEVEL.registryAccess());
        // The cast holds because the same block state builds the same block entity type.
        return (T) loaded;
    }

    @Test
    void theDisplayStandThePressTheDynamoAndTheReconstructorKeepWhatTheyHoldOnTheClientAndAcrossASave() {
        // The blocks sit two apart at z −1500, away from the other tests' areas, so they do not
        // touch one another.
        final BlockPos pos = new BlockPos(0, 100, -1500);
        final ClockworkDisplayStandBlockEntity stand = (ClockworkDisplayStandBlockEntity) place(pos, ACBlocks.CLOCKWORK_DISPLAY_STAND.getDefaultState());
        final ItemStack sword = new ItemStack(Items.IRON_SWORD);
        // Damage 7 is a data component, so it also shows whether components survive the save.
        sword.setDamageValue(7);
        stand.setItem(sword);
        final CoffeePressBlockEntity press = (CoffeePressBlockEntity) place(pos.relative(Direction.EAST, 2), ACBlocks.COFFEE_PRESS.getDefaultState());
        assertTrue(press.insert(aa("coffee_beans", 1)));
        final CrystallineDynamoBlockEntity dynamo = (CrystallineDynamoBlockEntity) place(pos.relative(Direction.EAST, 4), ACBlocks.CRYSTALLINE_DYNAMO.getDefaultState());
        assertTrue(dynamo.insertCrystals(aa("restonia_crystal", 3)));
        final KineticAtomicReconstructorBlockEntity reconstructor = (KineticAtomicReconstructorBlockEntity) place(pos.relative(Direction.EAST, 6),
                ACBlocks.KINETIC_ATOMIC_RECONSTRUCTOR.getDefaultState());
        reconstructor.setLens(aa("lens", 1));

        // The client's copies hold the same, from the data the server sent.
        final Level client = Minecraft.getInstance().level;
        assertSame(Items.IRON_SWORD, ((ClockworkDisplayStandBlockEntity) client.getBlockEntity(pos)).getItem().getItem());
        // The client's press refusing one more bean shows that its slot already holds the server's
        // beans.
        assertFalse(((CoffeePressBlockEntity) client.getBlockEntity(press.getBlockPos())).insert(aa("coffee_beans", 1)));
        final ItemStack more = aa("restonia_crystal", 64);
        assertTrue(((CrystallineDynamoBlockEntity) client.getBlockEntity(dynamo.getBlockPos())).insertCrystals(more));
        // The slot held 3 and took 61 of the 64 offered: 64 − 61 = 3 left in the offered stack.
        assertEquals(3, more.getCount());
        assertSame(aa("lens", 1).getItem(), ((KineticAtomicReconstructorBlockEntity) client.getBlockEntity(reconstructor.getBlockPos()))
                .getLensInventory().getStackInSlot(0).getItem());

        final ItemStack kept = savedAndLoaded(stand).getItem();
        assertSame(Items.IRON_SWORD, kept.getItem());
        // The damage value must come back as 7, not just the sword item.
        assertEquals(7, kept.getDamageValue());
        // The beans still take their slot; the dynamo's slot has room for 61 more of its 3 crystals.
        assertFalse(savedAndLoaded(press).insert(aa("coffee_beans", 1)));
        final ItemStack crystals = aa("restonia_crystal", 64);
        assertTrue(savedAndLoaded(dynamo).insertCrystals(crystals));
        assertEquals(3, crystals.getCount());
        assertSame(aa("lens", 1).getItem(), savedAndLoaded(reconstructor).getLensInventory().getStackInSlot(0).getItem());
    }

    @Test
    void theDisplayStandThePressTheDynamoAndTheReconstructorDropWhatTheyHoldWhenBroken() {
        // The drop test uses z −1600, so it does not touch the blocks of the first test.
        final BlockPos pos = new BlockPos(0, 100, -1600);
        ((ClockworkDisplayStandBlockEntity) place(pos, ACBlocks.CLOCKWORK_DISPLAY_STAND.getDefaultState())).setItem(new ItemStack(Items.IRON_SWORD));
        ((CoffeePressBlockEntity) place(pos.offset(2, 0, 0), ACBlocks.COFFEE_PRESS.getDefaultState())).insert(aa("coffee_beans", 1));
        ((CrystallineDynamoBlockEntity) place(pos.offset(4, 0, 0), ACBlocks.CRYSTALLINE_DYNAMO.getDefaultState())).insertCrystals(aa("restonia_crystal", 3));
        ((KineticAtomicReconstructorBlockEntity) place(pos.offset(6, 0, 0), ACBlocks.KINETIC_ATOMIC_RECONSTRUCTOR.getDefaultState())).setLens(aa("lens", 1));
        final List<String> dropped = new ArrayList<>();
        // Steps east by 0, 2, 4 and 6, which are the four block spots.
        for (int east = 0; east <= 6; east += 2) {
            PLAYER.gameMode.destroyBlock(pos.offset(east, 0, 0));
            // Only item entities inside the broken block's own cell are counted, each recorded as
            // "count id".
            LEVEL.getEntitiesOfClass(ItemEntity.class, new AABB(pos.offset(east, 0, 0))).forEach(item ->
                    dropped.add(item.getItem().getCount() + " " + BuiltInRegistries.ITEM.getKey(item.getItem().getItem())));
        }
        // containsAll lets other drops pass, and the message prints everything that dropped.
        assertTrue(dropped.containsAll(List.of("1 minecraft:iron_sword", "1 actuallyadditions:coffee_beans", "3 actuallyadditions:restonia_crystal",
                "1 actuallyadditions:lens")), dropped.toString());
    }
}
