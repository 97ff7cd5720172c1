// Stand-in for the Paper API: a player; everything it is shown prints one line, prefixed with its name, and is kept.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.persistence.PersistentDataContainer;

public class Player extends LivingEntity implements CommandSender {
    private final PlayerInventory inventory = new PlayerInventory();
    private final PersistentDataContainer data = new PersistentDataContainer();
    private final List<String> messages = new ArrayList<>();
    private final Set<BossBar> bossBars = new LinkedHashSet<>();
    private final BossBar.Listener bossBarViewer = new BossBar.Listener() {
        @Override
        public void bossBarNameChanged(BossBar bar, Component oldName, Component newName) {
            print("boss bar: " + Server.plain(newName));
        }
    };
    private boolean sneaking;
    private boolean sprinting;
    private final InventoryView ownView = new InventoryView(new Inventory(5, Component.text("Crafting")));
    private InventoryView openView = ownView;

    public Player(String name, Location location) {
        super(name, location);
    }

    private void print(String line) {
        messages.add(line);
        System.out.println("[" + getName() + "] " + line);
    }

    /** Every line this player was shown, oldest first. */
    public List<String> getMessages() {
        return messages;
    }

    @Override
    public void sendMessage(String message) {
        print(message);
    }

    @Override
    public void sendMessage(Component message) {
        print(Server.plain(message));
    }

    @Override
    public void showTitle(Title title) {
        print("title: " + Server.plain(title.title()) + " / " + Server.plain(title.subtitle()));
    }

    @Override
    public void showBossBar(BossBar bar) {
        if (bossBars.add(bar)) bar.addListener(bossBarViewer);
        print("boss bar: " + Server.plain(bar.name()));
    }

    @Override
    public void hideBossBar(BossBar bar) {
        if (bossBars.remove(bar)) bar.removeListener(bossBarViewer);
    }

    public Set<BossBar> getBossBars() {
        return bossBars;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Location, volume and pitch are ignored here; Paper plays the sound at that location for
        // this player.
        print("sound: " + sound);
    }

    public boolean isOnline() {
        return Bukkit.getPlayer(getUniqueId()) == this;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    public InventoryView openInventory(Inventory top) {
        // No InventoryOpenEvent is fired here, unlike Paper, where a listener can cancel the
        // opening.
        openView = new InventoryView(top);
        print("opened " + Server.plain(openView.title()));
        for (int slot = 0; slot < top.getSize(); slot++) {
            ItemStack item = top.getItem(slot);
            if (item != null) print("  slot " + slot + ": " + item);
        }
        return openView;
    }

    public InventoryView getOpenInventory() {
        return openView;
    }

    /** The open view: the player's own inventory when nothing else is open. */
    public void closeInventory() {
        // No InventoryCloseEvent is fired here, unlike Paper.
        openView = ownView;
        print("closed the inventory");
    }

    @Override
    protected void die() {
        Bukkit.getPluginManager().callEvent(new PlayerDeathEvent(this));
    }

    /** A dead player comes back with full health. */
    public void respawn() {
        // The player stays where they died, unlike Paper, which moves them to their respawn
        // location.
        revive();
        Bukkit.getPluginManager().callEvent(new PlayerRespawnEvent(this));
    }
}
