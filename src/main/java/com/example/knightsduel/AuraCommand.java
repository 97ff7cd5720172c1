/*
 * Handles three player commands and the aura selection inventory. The stats command prints the
 * player's level and XP against a threshold of level times 200. It also prints the gauge as a
 * percentage and the active aura. The color command clamps three integers into 0 to 255 and stores
 * them, and the remaining command builds a 27-slot inventory of nine aura items. A click listener
 * recognizes that inventory by its title component, cancels clicks in it, maps the raw slot back
 * to an aura type and stores it. Every path builds a fresh AuraProfile over the player's
 * persistent data, so this class keeps no state of its own.
 */
package com.example.knightsduel;

import java.util.ArrayList;
import java.util.List;

import com.example.knightsduel.AuraProfile.AuraType;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

public class AuraCommand implements CommandExecutor, TabCompleter, Listener {

    /**
     * Building this object also registers it as an event listener, so a second instance would
     * register a second click handler.
     */
    public AuraCommand(Plugin plugin) {
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and command blocks get a plain message; the pattern binding gives the rest of
        // the method a typed Player.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("This command can only be used by players.");
            return true;
        }

        // Constructing a profile writes any missing default values into the player's data, so even
        // a first command fills them in.
        AuraProfile profile = new AuraProfile(player);

        if (command.getName().equalsIgnoreCase("aurastats")) {
            player.sendMessage(Component.text("=== Aura Stats ===", NamedTextColor.GOLD, TextDecoration.BOLD));
            player.sendMessage(Component.text("Level: " + profile.getLevel(), NamedTextColor.YELLOW));
            // The threshold is level times 200, the same figure addWinAndXp uses; at level 3 with
            // 150 XP this reads "XP: 150 / 600".
            player.sendMessage(Component.text("XP: " + profile.getXp() + " / " + (profile.getLevel() * 200), NamedTextColor.YELLOW));
            // The gauge is stored as 0.0 to 1.0, and the int cast truncates, so 0.999 shows as
            // 99%.
            player.sendMessage(Component.text("Aura Gauge: " + (int)(profile.getGauge() * 100) + "%", NamedTextColor.AQUA));
            player.sendMessage(Component.text("Active Aura: ", NamedTextColor.WHITE).append(profile.getAuraType().getDisplayName()));
            return true;
        }

        if (command.getName().equalsIgnoreCase("auracolor")) {
            // Arguments past the third are ignored.
            if (args.length < 3) {
                player.sendMessage(Component.text("Usage: /auracolor <red> <green> <blue>", NamedTextColor.RED));
                return true;
            }
            try {
                // Out-of-range integers are clamped rather than rejected, so -5 becomes 0 and 300
                // becomes 255; only text that is not an integer, such as 12.5, reaches the catch.
                int r = Math.max(0, Math.min(255, Integer.parseInt(args[0])));
                int g = Math.max(0, Math.min(255, Integer.parseInt(args[1])));
                int b = Math.max(0, Math.min(255, Integer.parseInt(args[2])));
                Color newColor = Color.fromRGB(r, g, b);
                profile.setAuraColor(newColor);
                player.sendMessage(Component.text("🎨 Aura color updated successfully!", NamedTextColor.GREEN));
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1.5f);
            } catch (NumberFormatException e) {
                player.sendMessage(Component.text("Please enter valid numbers between 0 and 255 for RGB.", NamedTextColor.RED));
            }
            return true;
        }

        if (command.getName().equalsIgnoreCase("aura")) {
            openAuraGui(player);
            return true;
        }

        // Returning false for an unhandled command name lets Bukkit show that command's usage
        // message.
        return false;
    }

    public void openAuraGui(Player player) {
        // This title must stay equal to the one onGuiClick compares against, because that
        // comparison is how the listener recognizes this inventory.
        Inventory gui = Bukkit.createInventory(null, 27, Component.text("✨ Aura Profile", NamedTextColor.DARK_PURPLE, TextDecoration.BOLD));

        AuraProfile profile = new AuraProfile(player);

        // Row 1: Swords
        setItem(gui, 0, Material.DIAMOND_SWORD, AuraType.RAGE_BURST, profile);
        // Items sit in the first three columns of each nine-slot row (0-2, 9-11, 18-20), and these
        // slots must match the switch in onGuiClick.
        setItem(gui, 1, Material.DIAMOND_SWORD, AuraType.AURA_SLASH, profile);
        setItem(gui, 2, Material.DIAMOND_SWORD, AuraType.AURA_BURST, profile);

        // Row 2: Axes
        setItem(gui, 9, Material.DIAMOND_AXE, AuraType.SPINNING_EXECUTION, profile);
        setItem(gui, 10, Material.DIAMOND_AXE, AuraType.HEAVY_PIN, profile);
        setItem(gui, 11, Material.DIAMOND_AXE, AuraType.TRENCH_RUNNER, profile);

        // Row 3: Tridents
        setItem(gui, 18, Material.TRIDENT, AuraType.TIDAL_RIPTIDE, profile);
        setItem(gui, 19, Material.TRIDENT, AuraType.SCYLLAS_SURGE, profile);
        setItem(gui, 20, Material.TRIDENT, AuraType.ABYSSAL_JAVELIN, profile);

        player.openInventory(gui);
        player.playSound(player.getLocation(), Sound.ITEM_BOOK_PAGE_TURN, 1f, 1f);
    }

    /**
     * Builds one display item named after the aura, with lore that marks it as selected when it
     * equals the stored aura and otherwise invites a click.
     */
    private void setItem(Inventory inv, int slot, Material material, AuraType type, AuraProfile profile) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(type.getDisplayName());

        List<Component> lore = new ArrayList<>();
        if (profile.getAuraType() == type) {
            lore.add(Component.text("✔ Currently Selected", NamedTextColor.GREEN, TextDecoration.BOLD));
        } else {
            lore.add(Component.text("Click to select this aura", NamedTextColor.GRAY));
        }
        meta.lore(lore);
        item.setItemMeta(meta);
        inv.setItem(slot, item);
    }

    @EventHandler
    public void onGuiClick(InventoryClickEvent event) {
        if (!event.getView().title().equals(Component.text("✨ Aura Profile", NamedTextColor.DARK_PURPLE, TextDecoration.BOLD))) {
            return;
        }
        // Cancelling before any other check stops items moving in or out while this view is open,
        // including clicks in the player's own inventory below it.
        event.setCancelled(true);

        if (!(event.getWhoClicked() instanceof Player player)) return;

        // Raw slot so clicks in the player's own inventory don't map onto GUI slots
        int slot = event.getRawSlot();
        AuraProfile profile = new AuraProfile(player);
        AuraType selectedType = null;

        // Raw slots 0 to 26 belong to the menu. Any slot not listed, such as the player's own
        // inventory or AuraMenu's slot 13, leaves selectedType null, so nothing happens.
        switch (slot) {
            case 0 -> selectedType = AuraType.RAGE_BURST;
            case 1 -> selectedType = AuraType.AURA_SLASH;
            case 2 -> selectedType = AuraType.AURA_BURST;
            case 9 -> selectedType = AuraType.SPINNING_EXECUTION;
            case 10 -> selectedType = AuraType.HEAVY_PIN;
            case 11 -> selectedType = AuraType.TRENCH_RUNNER;
            case 18 -> selectedType = AuraType.TIDAL_RIPTIDE;
            case 19 -> selectedType = AuraType.SCYLLAS_SURGE;
            case 20 -> selectedType = AuraType.ABYSSAL_JAVELIN;
        }

        if (selectedType != null) {
            profile.setAuraType(selectedType);
            player.sendMessage(Component.text("✨ Selected Aura: ", NamedTextColor.GREEN).append(selectedType.getDisplayName()));
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 2f);
            // Closing after a selection means the checkmark only refreshes when the menu is opened
            // again.
            player.closeInventory();
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        if (command.getName().equalsIgnoreCase("auracolor")) {
            // The same three values are offered for each of the three color positions, without
            // filtering by what has already been typed.
            if (args.length == 1 || args.length == 2 || args.length == 3) {
                completions.add("255");
                completions.add("85");
                completions.add("0");
            }
        }
        // An empty list, rather than null, stops Bukkit falling back to its default player-name
        // suggestions.
        return completions;
    }
}
