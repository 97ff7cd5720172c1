/*
 * Opens a 27-slot inventory holding one nether star in the center slot, with the profile's level,
 * XP and aura type listed in its lore. It uses the same title as AuraCommand's menu, so that
 * class's click listener cancels clicks here. Slot 13 maps to no aura in that listener, so
 * clicking the star selects nothing.
 */
package com.example.knightsduel;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class AuraMenu {

    public static void open(Player player, AuraProfile profile) {
        Inventory inv = Bukkit.createInventory(null, 27, Component.text("✨ Aura Profile", NamedTextColor.DARK_PURPLE, TextDecoration.BOLD));

        // Stats Info Item
        ItemStack statsItem = new ItemStack(Material.NETHER_STAR);
        ItemMeta statsMeta = statsItem.getItemMeta();
        // getItemMeta can return null for some item types; in that case the star is placed without
        // a name or lore.
        if (statsMeta != null) {
            statsMeta.displayName(Component.text("Aura Statistics", NamedTextColor.GOLD, TextDecoration.BOLD));
            
            List<Component> lore = new ArrayList<>();
            lore.add(Component.text("Level: " + profile.getLevel(), NamedTextColor.WHITE));
            lore.add(Component.text("XP: " + profile.getXp() + "/100", NamedTextColor.WHITE));
            // name() gives the enum constant such as RAGE_BURST, not the colored display name.
            lore.add(Component.text("Type: " + profile.getAuraType().name(), NamedTextColor.AQUA));
            
            statsMeta.lore(lore);
            statsItem.setItemMeta(statsMeta);
        }
        inv.setItem(13, statsItem); // Center slot

        player.openInventory(inv);
    }
}
