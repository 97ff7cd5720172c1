// Stand-in server's console: runs KnightsDuel in the stand-in server and turns each typed line into what a player does.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.Team;

public final class Console {
    private final Server server = new Server();

    public Console() throws IOException, ReflectiveOperationException {
        server.loadPlugin();
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line.trim());
            try {
                console.run(line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        console.server.stop();
    }

    public Server server() {
        return server;
    }

    /** Does what the typed line says; an unknown word, name or number throws. */
    public void run(String line) throws InterruptedException {
        run(line.trim().split("\\s+"));
    }

    private void run(String[] w) throws InterruptedException {
        switch (w[0]) {
            case "join" -> server.join(w[1], new Location(server.getWorld(), number(w, 2), 0, number(w, 3), (float) number(w, 4), 0));
            case "quit" -> server.quit(player(w[1]));
            case "mob" -> server.getWorld().spawnMob(w[1], new Location(server.getWorld(), number(w, 2), 0, number(w, 3)));
            case "tab" -> System.out.println(server.tabComplete(player(w[1]), words(w, 2)));
            case "hold" -> {
                Player player = player(w[1]);
                // The hand's item is replaced with a new item of the typed material, whereas in
                // the game a held-item change only moves the selection to another hotbar slot and
                // leaves the inventory as it was.
                if (!call(new PlayerItemHeldEvent(player))) player.getInventory().setItemInMainHand(item(w[2]));
            }
            case "sneak" -> player(w[1]).setSneaking(w[2].equals("on"));
            case "sprint" -> player(w[1]).setSprinting(w[2].equals("on"));
            case "look" -> {
                Location at = player(w[1]).getLocation();
                player(w[1]).teleport(new Location(at.getWorld(), at.getX(), at.getY(), at.getZ(), (float) number(w, 2), (float) number(w, 3)));
            }
            case "tp" -> {
                Location at = player(w[1]).getLocation();
                player(w[1]).teleport(new Location(at.getWorld(), number(w, 2), number(w, 3), number(w, 4), at.getYaw(), at.getPitch()));
            }
            case "left" -> call(new PlayerInteractEvent(player(w[1]), Action.LEFT_CLICK_AIR));
            case "right" -> call(new PlayerInteractEvent(player(w[1]), Action.RIGHT_CLICK_AIR));
            case "use" -> call(new PlayerInteractEntityEvent(player(w[1]), entity(w[2])));
            case "hit" -> ((LivingEntity) entity(w[2])).damage(number(w, 3), entity(w[1]));
            case "click" -> System.out.println("cancelled: " + call(new InventoryClickEvent(player(w[1]).getOpenInventory(), player(w[1]),
                    (int) number(w, 2), w.length > 3 ? ClickType.valueOf(w[3].toUpperCase(Locale.ROOT)) : ClickType.LEFT)));
            case "drag" -> System.out.println("cancelled: " + call(new InventoryDragEvent(player(w[1]).getOpenInventory())));
            case "eat" -> call(new PlayerItemConsumeEvent(player(w[1]), item(w[2])));
            case "drop" -> {
                // A drop here empties the whole main hand, whereas the game's drop key drops one
                // item of the stack unless the whole stack is chosen.
                if (!call(new PlayerDropItemEvent(player(w[1])))) player(w[1]).getInventory().setItemInMainHand(null);
            }
            case "break" -> System.out.println("cancelled: " + call(new BlockBreakEvent(player(w[1]).getLocation().getBlock(), player(w[1]))));
            case "place" -> System.out.println("cancelled: " + call(new BlockPlaceEvent(player(w[1]).getLocation().getBlock(), player(w[1]))));
            case "heal" -> {
                Player player = player(w[1]);
                // Health is capped at 20 here whatever the player's maximum health is, whereas the
                // game caps regained health at the max health attribute.
                if (!call(new EntityRegainHealthEvent(player, number(w, 2)))) player.setHealth(Math.min(20, player.getHealth() + number(w, 2)));
            }
            case "respawn" -> player(w[1]).respawn();
            case "tick" -> {
                for (int i = 0; i < number(w, 1); i++) server.tick();
            }
            case "sleep" -> Thread.sleep((long) number(w, 1));
            case "status" -> status((LivingEntity) entity(w[1]));
            case "console" -> server.dispatchCommand(server.getConsoleSender(), words(w, 1));
            default -> {
                if (w.length < 2 || !w[1].startsWith("/")) throw new IllegalArgumentException("unknown word " + w[0]);
                server.dispatchCommand(player(w[0]), words(w, 1));
            }
        }
    }

    /** Fires the event as the server does; true when a handler cancelled it. */
    private boolean call(Event event) {
        server.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    /** Health, position, velocity and effects of any living entity; team, boss bar and open inventory for a player. */
    private void status(LivingEntity entity) {
        String line = entity.getName() + ": health " + entity.getHealth() + (entity.isDead() ? " (dead)" : "")
                + ", at " + entity.getLocation() + ", velocity " + entity.getVelocity() + ", effects " + entity.getActivePotionEffects();
        if (entity instanceof Player player) {
            Team team = server.getScoreboardManager().getMainScoreboard().getEntryTeam(player.getName());
            line += ", team " + (team == null ? "none" : team.getName())
                    + ", boss bar " + player.getBossBars().stream().map(bar -> Server.plain(bar.name())).toList()
                    + ", open " + Server.plain(player.getOpenInventory().title());
        }
        System.out.println(line);
    }

    private Entity entity(String name) {
        return server.getWorld().getEntities().stream().filter(entity -> entity.getName().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no one named " + name));
    }

    private Player player(String name) {
        if (entity(name) instanceof Player player) return player;
        throw new IllegalArgumentException(name + " is not a player");
    }

    private static ItemStack item(String material) {
        return new ItemStack(Material.valueOf(material.toUpperCase(Locale.ROOT)));
    }

    /** The typed words from the index on, as one line. */
    private static String words(String[] words, int from) {
        return String.join(" ", Arrays.copyOfRange(words, from, words.length));
    }

    private static double number(String[] words, int index) {
        return index < words.length ? Double.parseDouble(words[index]) : 0;
    }
}
