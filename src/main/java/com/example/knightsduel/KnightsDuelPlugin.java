/*
 * Runs one-on-one duels, weapon "aura" moves and a timed parry system for a Bukkit/Paper server,
 * all from one class that is both the plugin and its event listener. A sneak-right-click files an
 * invite under the challenged player, and the reverse sneak-right-click within 10 seconds starts a
 * duel. A started duel maps both UUIDs in activeDuels to one DuelSession, puts both on a red
 * scoreboard team and makes them glow. Death, quitting, a 20-second stay at half a heart or less,
 * or plugin disable ends the duel through endDuel, which undoes that setup and awards the winner
 * 100 aura XP. Right-clicking with a sword opens a parry stance, and onCombat uses its age to
 * cancel or halve the next hit and add exhaustion, which a once-per-second task drains and which
 * can lock parrying out for 25 seconds. Aura moves at level 7 and up share one cooldown timestamp
 * per player, spend gauge through AuraProfile, and filter targets with canHit so duelists and
 * non-duelists cannot hurt each other.
 */
package com.example.knightsduel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Registered as its own listener in onEnable. Every map below is keyed by player UUID and is read
 * and written only from event handlers and synchronous scheduler tasks, so plain HashMaps are used
 * without locking.
 */
public final class KnightsDuelPlugin extends JavaPlugin implements Listener {

    /**
     * Key is the challenged player, value is the challenger. A target holds at most one invite at
     * a time, because onPlayerInteractEntity ignores new challenges while an entry exists.
     */
    private final Map<UUID, UUID> pendingInvites = new HashMap<>();
    /**
     * Keyed like pendingInvites by the challenged player; holds the 10-second task that drops the
     * invite, cancelled when the invite is accepted or the target quits.
     */
    private final Map<UUID, BukkitTask> inviteTimeouts = new HashMap<>();
    /**
     * Both duelists map to the same DuelSession instance, and presence of a key is what isInDuel,
     * canHit and onCombat treat as "in a duel".
     */
    private final Map<UUID, DuelSession> activeDuels = new HashMap<>();
    /**
     * At most one pending forfeit task per duelist; onHealthCheck skips scheduling when an entry
     * exists, and cancelLowHealthTask removes and cancels it.
     */
    private final Map<UUID, BukkitTask> lowHealthTasks = new HashMap<>();

    // Aura Move cooldowns (UUID -> System.currentTimeMillis)
    private final Map<UUID, Long> auraCooldowns = new HashMap<>();

    // Parry & Exhaustion tracking
    private final Map<UUID, Long> parryStanceTimes = new HashMap<>();
    /**
     * Time of the last accepted parry click, used only to drop clicks that arrive less than 50 ms
     * after the previous one.
     */
    private final Map<UUID, Long> lastParryClick = new HashMap<>();
    /**
     * Exhaustion from 0 to 100; addExhaustion caps it at 100 and the decay task removes the entry
     * once it drains to 0, so a missing key means 0.
     */
    private final Map<UUID, Double> exhaustionMeters = new HashMap<>();
    /**
     * Absolute System.currentTimeMillis() at which the lockout ends; expired entries are removed
     * lazily by isParryLockedOut rather than by a timer.
     */
    private final Map<UUID, Long> parryLockoutTimes = new HashMap<>();
    /**
     * Created in onEnable and used for the trident moves and for dropping per-player combo state
     * on quit.
     */
    private TridentAura tridentAura;

    @Override
    public void onEnable() {
        // Called first, before any listener, command or timer that builds an AuraProfile is
        // registered.
        AuraProfile.initKeys(this);
        getServer().getPluginManager().registerEvents(this, this);
        // Attack handling for auras is registered as a second, separate listener alongside this
        // class.
        getServer().getPluginManager().registerEvents(new AuraAttackListener(), this);

        tridentAura = new TridentAura(this);

        AuraCommand auraCommand = new AuraCommand(this);
        // getCommand returns null when the command is not declared in plugin.yml, so each of the
        // three commands is wired only if present; all three share one executor and tab completer.
        if (getCommand("aura") != null) {
            getCommand("aura").setExecutor(auraCommand);
            getCommand("aura").setTabCompleter(auraCommand);
        }
        if (getCommand("aurastats") != null) {
            getCommand("aurastats").setExecutor(auraCommand);
            getCommand("aurastats").setTabCompleter(auraCommand);
        }
        if (getCommand("auracolor") != null) {
            getCommand("auracolor").setExecutor(auraCommand);
            getCommand("auracolor").setTabCompleter(auraCommand);
        }

        // Trail Particle Loop (Trident, Axe, Sword)
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            // Runs every 2 ticks after a 1-tick delay and builds a fresh AuraProfile for each
            // online player each run. The player list is copied before iterating.
            for (Player player : new ArrayList<>(Bukkit.getOnlinePlayers())) {
                ItemStack mainHand = player.getInventory().getItemInMainHand();
                String matName = mainHand.getType().name();

                AuraProfile profile = new AuraProfile(player);
                // The same level-7 threshold gates every aura move in onPlayerInteract; the
                // material name suffix picks the trail, so any sword, axe or trident material
                // qualifies.
                if (profile.getLevel() >= 7) {
                    if (matName.endsWith("_SWORD")) {
                        spawnSwordParticleTrail(player, profile.getAuraColor());
                    } else if (matName.endsWith("_AXE")) {
                        spawnAxeParticleTrail(player, profile.getAuraColor());
                    } else if (matName.equals("TRIDENT") || matName.endsWith("_TRIDENT")) {
                        spawnTridentParticleTrail(player, profile.getAuraColor());
                    }
                }
            }
        }, 1L, 2L);

        // Drains exhaustion by 5 points once per second (20 ticks); for example a meter at 30
        // empties after 6 runs. Locked-out players are skipped so their meter stays at 100 for the
        // whole lockout, and calling isParryLockedOut here also clears an expired lockout and
        // sends the recovery message within about a second of expiry.
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            for (Player player : Bukkit.getOnlinePlayers()) {
                UUID uuid = player.getUniqueId();
                if (isParryLockedOut(uuid)) continue;
                if (exhaustionMeters.containsKey(uuid)) {
                    double current = exhaustionMeters.get(uuid);
                    if (current > 0) {
                        // Floors at 0 so a meter at 3 goes to 0 and its entry is removed rather
                        // than stored as a negative value.
                        double next = Math.max(0, current - 5.0);
                        if (next == 0) {
                            exhaustionMeters.remove(uuid);
                        } else {
                            exhaustionMeters.put(uuid, next);
                        }
                    }
                }
            }
        }, 20L, 20L);

        getLogger().info("KnightsDuel plugin enabled successfully!");
    }

    @Override
    public void onDisable() {
        // Copies the values into a set because endDuel removes entries from activeDuels during the
        // loop, and the set collapses the two keys that share each session. A null winner means no
        // XP is awarded and no win or loss message is sent.
        for (DuelSession session : new HashSet<>(activeDuels.values())) {
            endDuel(session, null, "Plugin Reload");
        }
        // Runs after the duels are ended so every parry map and the aura cooldowns are empty once
        // the plugin stops.
        clearParryStateData();
    }

    /**
     * Unlike resetPlayerParryData, this also wipes auraCooldowns, and it does so for every player.
     */
    private void clearParryStateData() {
        parryStanceTimes.clear();
        lastParryClick.clear();
        exhaustionMeters.clear();
        parryLockoutTimes.clear();
        auraCooldowns.clear();
    }

    /**
     * Has a side effect: once the stored end time is reached it deletes the entry and notifies the
     * player if online. With a lockout ending at 26000 ms, a call at 25999 returns true, and a
     * call at 26000 returns false and plays the chime; later calls return false silently.
     */
    private boolean isParryLockedOut(UUID uuid) {
        if (parryLockoutTimes.containsKey(uuid)) {
            if (System.currentTimeMillis() >= parryLockoutTimes.get(uuid)) {
                parryLockoutTimes.remove(uuid);
                Player p = Bukkit.getPlayer(uuid);
                if (p != null) {
                    p.sendMessage(Component.text("🛡️ Defensive stance recovered! You can parry again.", NamedTextColor.GREEN));
                    p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_CHIME, 0.8f, 1.5f);
                }
                return false;
            }
            return true;
        }
        return false;
    }

    private void addExhaustion(Player player, double amount) {
        UUID uuid = player.getUniqueId();
        double current = exhaustionMeters.getOrDefault(uuid, 0.0) + amount;
        if (current >= 100.0) {
            exhaustionMeters.put(uuid, 100.0);
            parryLockoutTimes.put(uuid, System.currentTimeMillis() + 25_000L);
            parryStanceTimes.remove(uuid);
            player.showTitle(net.kyori.adventure.title.Title.title(
                    Component.text("STANCE BROKEN!", NamedTextColor.RED, TextDecoration.BOLD),
                    Component.text("Locked out of parrying for 25s", NamedTextColor.GRAY)
            ));
            player.getWorld().playSound(player.getLocation(), Sound.ITEM_SHIELD_BREAK, 1.0f, 0.6f);
            player.getWorld().playSound(player.getLocation(), Sound.BLOCK_ANVIL_DESTROY, 0.8f, 0.8f);
            player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 60, 1));
            player.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 60, 0));
        } else {
            exhaustionMeters.put(uuid, current);
            // %.0f rounds the meter for display, so 42.5 is shown as 43 or 42 depending on
            // rounding mode rather than with decimals.
            player.sendMessage(Component.text("⚠️ Stance Exhaustion: " + String.format("%.0f", current) + "%", NamedTextColor.YELLOW));
        }
    }

    // Renders a tiny trail of custom-colored glowing particles along the sword blade
    private void spawnSwordParticleTrail(Player player, org.bukkit.Color color) {
        // (-z, 0, x) below is the horizontal vector perpendicular to the look direction, scaled to
        // 0.45 blocks to offset the particles sideways from the player's position.
        Location loc = player.getLocation();
        org.bukkit.util.Vector dir = loc.getDirection().normalize();

        // Calculate sword tip position in 3D space (ahead of and to the right of the player)
        org.bukkit.util.Vector rightHandOffset = new org.bukkit.util.Vector(-dir.getZ(), 0, dir.getX()).normalize().multiply(0.45);
        Location swordTipLoc = loc.clone().add(0, 3.0, 0).add(rightHandOffset).add(dir.clone().multiply(0.6));

        Particle.DustOptions dust = new Particle.DustOptions(color, 1.2f);
        // The dust options are the particle data, so the color comes from the player's AuraProfile
        // and 1.2 is the dust size.
        player.getWorld().spawnParticle(Particle.DUST, swordTipLoc, 2, 0.05, 0.05, 0.05, 0.0, dust);

        // Extra glow while the player is moving
        if (player.getVelocity().lengthSquared() > 0.01) {
            // lengthSquared above 0.01 means a speed above 0.1 blocks per tick, which avoids a
            // square root each call.
            player.getWorld().spawnParticle(Particle.END_ROD, swordTipLoc, 1, 0.02, 0.02, 0.02, 0.01);
        }
    }

    /**
     * Uses the same sideways-offset math as the sword trail, placed 1.3 blocks up, 0.5 to the side
     * and 0.7 ahead, with slightly larger and more numerous dust particles.
     */
    private void spawnAxeParticleTrail(Player player, org.bukkit.Color color) {
        Location loc = player.getLocation();
        org.bukkit.util.Vector dir = loc.getDirection().normalize();
        org.bukkit.util.Vector rightHandOffset = new org.bukkit.util.Vector(-dir.getZ(), 0, dir.getX()).normalize().multiply(0.5);
        Location axeHeadLoc = loc.clone().add(0, 1.3, 0).add(rightHandOffset).add(dir.clone().multiply(0.7));
        Particle.DustOptions dust = new Particle.DustOptions(color, 1.5f);
        player.getWorld().spawnParticle(Particle.DUST, axeHeadLoc, 3, 0.08, 0.08, 0.08, 0.0, dust);
    }

    /**
     * Same placement as the sword offset but 1.4 blocks up, adding one water splash particle to
     * the colored dust.
     */
    private void spawnTridentParticleTrail(Player player, org.bukkit.Color color) {
        Location loc = player.getLocation();
        org.bukkit.util.Vector dir = loc.getDirection().normalize();
        org.bukkit.util.Vector rightHandOffset = new org.bukkit.util.Vector(-dir.getZ(), 0, dir.getX()).normalize().multiply(0.45);
        Location tridentLoc = loc.clone().add(0, 1.4, 0).add(rightHandOffset).add(dir.clone().multiply(0.6));
        Particle.DustOptions dust = new Particle.DustOptions(color, 1.4f);
        player.getWorld().spawnParticle(Particle.DUST, tridentLoc, 2, 0.05, 0.05, 0.05, 0.0, dust);
        player.getWorld().spawnParticle(Particle.SPLASH, tridentLoc, 1, 0.02, 0.02, 0.02, 0);
    }

    /**
     * Restores the boss bar and passive buffs from the stored aura profile on every join.
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        AuraProfile profile = new AuraProfile(player);
        profile.updateBossBar();
        profile.applyPassiveBuffs();
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        // Runs 2 ticks after the respawn event instead of inside it, and checks isOnline because
        // the player may leave in that gap.
        Bukkit.getScheduler().runTaskLater(this, () -> {
            Player player = event.getPlayer();
            if (player.isOnline()) {
                AuraProfile profile = new AuraProfile(player);
                profile.refillGauge();
                profile.applyPassiveBuffs();
            }
        }, 2L);
    }

    /**
     * A duelist who quits forfeits: the opponent is passed to endDuel as winner and gets the win
     * and XP. The duel is ended before the per-player state below is removed.
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        if (isInDuel(player)) {
            DuelSession session = activeDuels.get(player.getUniqueId());
            // The winner is whichever session side is not the quitting player.
            UUID winnerId = player.getUniqueId().equals(session.p1) ? session.p2 : session.p1;
            endDuel(session, winnerId, "Combat logged");
        }
        // Only invites where the quitting player is the challenged side are cleared here, since
        // both maps are keyed by the target.
        cancelInviteTimeout(player.getUniqueId());
        pendingInvites.remove(player.getUniqueId());
        cancelLowHealthTask(player.getUniqueId());
        UUID uuid = player.getUniqueId();
        parryStanceTimes.remove(uuid);
        lastParryClick.remove(uuid);
        exhaustionMeters.remove(uuid);
        parryLockoutTimes.remove(uuid);
        auraCooldowns.remove(uuid);
        // Drops the trident combo state and the boss bar together with the local maps so nothing
        // stays keyed by an offline UUID.
        tridentAura.removeCombo(uuid);
        AuraProfile.removeBossBar(player);
    }

    // Block moving/interacting with items inside our Aura Profile GUI
    @EventHandler
    public void onInventoryClick(org.bukkit.event.inventory.InventoryClickEvent event) {
        // Matches the GUI by comparing the full title component, so the text, color and bold
        // decoration must stay identical to the ones used when the Aura Profile inventory is
        // opened. Every click inside that view is cancelled.
        if (event.getView().title().equals(Component.text("✨ Aura Profile", NamedTextColor.DARK_PURPLE, TextDecoration.BOLD))) {
            event.setCancelled(true);
            if (event.getClick() == org.bukkit.event.inventory.ClickType.NUMBER_KEY || event.getClick() == org.bukkit.event.inventory.ClickType.SWAP_OFFHAND) {
                event.setCancelled(true);
            }
        }
    }

    /**
     * Drags are cancelled separately because a drag is a different event from a click and would
     * otherwise move items in the same GUI.
     */
    @EventHandler
    public void onInventoryDrag(org.bukkit.event.inventory.InventoryDragEvent event) {
        if (event.getView().title().equals(Component.text("✨ Aura Profile", NamedTextColor.DARK_PURPLE, TextDecoration.BOLD))) {
            event.setCancelled(true);
        }
    }

    /**
     * Fires for any entity death with a player killer, so killing a mob refills the gauge just
     * like winning a duel by a kill.
     */
    @EventHandler
    public void onKillEntity(org.bukkit.event.entity.EntityDeathEvent event) {
        Player killer = event.getEntity().getKiller();
        if (killer != null) {
            AuraProfile profile = new AuraProfile(killer);
            profile.refillGauge();
            killer.sendMessage(Component.text("⚡ Aura Gauge fully restored by kill!", NamedTextColor.GREEN));
            killer.playSound(killer.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.5f, 1.8f);
        }
    }

    /**
     * Only these three golden foods refill the gauge; any other consumed item is ignored.
     */
    @EventHandler
    public void onConsumeItem(org.bukkit.event.player.PlayerItemConsumeEvent event) {
        Material type = event.getItem().getType();
        if (type == Material.GOLDEN_CARROT || type == Material.GOLDEN_APPLE || type == Material.ENCHANTED_GOLDEN_APPLE) {
            Player player = event.getPlayer();
            AuraProfile profile = new AuraProfile(player);
            profile.refillGauge();
            player.sendMessage(Component.text("✨ Aura Gauge fully restored!", NamedTextColor.GOLD));
            player.playSound(player.getLocation(), Sound.BLOCK_AMETHYST_BLOCK_CHIME, 1.0f, 1.2f);
        }
    }

    /**
     * Handles both sending and accepting a challenge through a sneak-right-click on another
     * player; a right-click on a non-player or while not sneaking does nothing.
     */
    @EventHandler
    public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
        if (!(event.getRightClicked() instanceof Player target)) return;
        Player sender = event.getPlayer();
        if (!sender.isSneaking()) return;
        // Checked before the accept path, so an invite cannot be accepted once either side has
        // entered another duel.
        if (isInDuel(sender) || isInDuel(target)) {
            sender.sendMessage(Component.text("One of you is already in an active duel!", NamedTextColor.RED));
            return;
        }
        UUID senderId = sender.getUniqueId();
        UUID targetId = target.getUniqueId();
        // Accept path: the clicker is the stored target and the clicked player is their
        // challenger, so the timeout is cancelled and the duel starts at once.
        if (pendingInvites.containsKey(senderId) && pendingInvites.get(senderId).equals(targetId)) {
            cancelInviteTimeout(senderId);
            pendingInvites.remove(senderId);
            startDuel(sender, target);
            return;
        }
        // A target that already holds an invite from anyone ignores further challenges silently;
        // this includes the challenger clicking the same target again.
        if (pendingInvites.containsKey(targetId)) return;
        pendingInvites.put(targetId, senderId);
        sender.sendMessage(Component.text("Challenged ", NamedTextColor.YELLOW)
                .append(target.name().color(NamedTextColor.GOLD))
                .append(Component.text(" to a Knight's Duel!", NamedTextColor.YELLOW)));

        target.sendMessage(Component.text("⚔ ", NamedTextColor.DARK_RED)
                .append(sender.name().color(NamedTextColor.GOLD))
                .append(Component.text(" has challenged you! ", NamedTextColor.YELLOW))
                .append(Component.text("Shift-Right-Click to accept (10s).", NamedTextColor.GREEN, TextDecoration.BOLD)));

        // 200 ticks is 10 seconds, matching the chat text; when it fires it drops the invite and
        // its own map entry.
        BukkitTask task = new BukkitRunnable() {
            @Override
            public void run() {
                pendingInvites.remove(targetId);
                inviteTimeouts.remove(targetId);
            }
        }.runTaskLater(this, 200L);
        inviteTimeouts.put(targetId, task);
    }

    /**
     * Both UUIDs must be in activeDuels before anything else, since the combat, block and health
     * handlers all test isInDuel.
     */
    private void startDuel(Player p1, Player p2) {
        DuelSession session = new DuelSession(p1.getUniqueId(), p2.getUniqueId());
        activeDuels.put(p1.getUniqueId(), session);
        activeDuels.put(p2.getUniqueId(), session);
        Scoreboard board = Bukkit.getScoreboardManager().getMainScoreboard();
        // "d_" plus the first 14 characters of a random UUID string gives a 16-character team
        // name; registerNewTeam throws if the name already exists, and the random part keeps
        // concurrent duels from colliding.
        String teamName = "d_" + UUID.randomUUID().toString().substring(0, 14);
        Team team = board.registerNewTeam(teamName);
        // Glowing outlines take their color from the player's scoreboard team, so both duelists
        // glow red.
        team.color(NamedTextColor.RED);
        team.addEntry(p1.getName());
        team.addEntry(p2.getName());
        // Kept on the session so endDuel can find and unregister this exact team.
        session.teamName = teamName;
        // A duration of -1 makes the glow infinite, and the two false flags hide the ambient
        // effect and its particles; cleanupPlayer removes it when the duel ends.
        p1.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, -1, 0, false, false));
        p2.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, -1, 0, false, false));
        Component startMsg = Component.text("⚔ THE DUEL HAS BEGUN! ⚔", NamedTextColor.RED, TextDecoration.BOLD);
        p1.sendMessage(startMsg);
        p2.sendMessage(startMsg);
    }

    /**
     * Tears down the duel in this order: cancel low-health timers, reset parry state for online
     * players, unregister the team, remove glowing, free both activeDuels keys, then announce the
     * result. A null winnerId, as passed from onDisable, skips the result and the reward.
     */
    private void endDuel(DuelSession session, UUID winnerId, String reason) {
        Player p1 = Bukkit.getPlayer(session.p1);
        Player p2 = Bukkit.getPlayer(session.p2);
        cancelLowHealthTask(session.p1);
        cancelLowHealthTask(session.p2);
        if (p1 != null) resetPlayerParryData(p1.getUniqueId());
        if (p2 != null) resetPlayerParryData(p2.getUniqueId());
        Scoreboard board = Bukkit.getScoreboardManager().getMainScoreboard();
        Team team = board.getTeam(session.teamName);
        if (team != null) team.unregister();
        cleanupPlayer(p1);
        cleanupPlayer(p2);
        activeDuels.remove(session.p1);
        activeDuels.remove(session.p2);

        if (winnerId != null) {
            Player winner = Bukkit.getPlayer(winnerId);
            // The loser is the other side of the session from the winner, looked up separately
            // since either may be offline.
            Player loser = Bukkit.getPlayer(winnerId.equals(session.p1) ? session.p2 : session.p1);
            if (winner != null && winner.isOnline()) {
                winner.sendMessage(Component.text("🏆 You won the duel!", NamedTextColor.GOLD, TextDecoration.BOLD));
                AuraProfile profile = new AuraProfile(winner);
                int oldLevel = profile.getLevel();
                // Level is read before and after adding 100 XP, so the level-up message only
                // appears when this award crossed a level boundary.
                profile.addWinAndXp(100);
                profile.applyPassiveBuffs();
                int newLevel = profile.getLevel();
                winner.sendMessage(Component.text("⚔ +100 Aura XP Earned!", NamedTextColor.AQUA));
                if (newLevel > oldLevel) {
                    winner.sendMessage(Component.text("✨ AURA LEVEL UP! You are now Level " + newLevel + "!", NamedTextColor.LIGHT_PURPLE, TextDecoration.BOLD));
                    winner.playSound(winner.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1.0f, 1.2f);
                }
            }
            if (loser != null && loser.isOnline()) {
                // The reason string from the caller is shown only to the loser, for example "20s
                // Low Health Timeout".
                loser.sendMessage(Component.text("💀 Defeated in duel (" + reason + ")", NamedTextColor.RED));
            }
        }
    }

    /**
     * Clears the parry, stance and exhaustion state for one player but leaves their aura cooldown
     * in place.
     */
    private void resetPlayerParryData(UUID uuid) {
        parryStanceTimes.remove(uuid);
        lastParryClick.remove(uuid);
        exhaustionMeters.remove(uuid);
        parryLockoutTimes.remove(uuid);
    }

    /**
     * Null and offline players are skipped, since endDuel passes whatever Bukkit.getPlayer
     * returned for each side.
     */
    private void cleanupPlayer(Player player) {
        if (player == null || !player.isOnline()) return;
        player.removePotionEffect(PotionEffectType.GLOWING);
    }

    /**
     * Duelists cannot break or place blocks while the duel lasts.
     */
    @EventHandler
    public void onBlockBreak(org.bukkit.event.block.BlockBreakEvent event) {
        if (isInDuel(event.getPlayer())) event.setCancelled(true);
    }

    @EventHandler
    public void onBlockPlace(org.bukkit.event.block.BlockPlaceEvent event) {
        if (isInDuel(event.getPlayer())) event.setCancelled(true);
    }

    /**
     * MONITOR with ignoreCancelled sees the outcome after other listeners, including parry
     * cancellation or halving in onCombat, and uses getFinalDamage after armor. With 5 health and
     * 4.5 final damage the result 0.5 starts the 20-second forfeit timer, while exactly 5 damage
     * leaves 0 and is left to the death handler.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onHealthCheck(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player victim) || !isInDuel(victim)) return;
        double finalHealth = victim.getHealth() - event.getFinalDamage();
        if (finalHealth > 0 && finalHealth <= 1.0) {
            // Further hits while already at low health do not restart or duplicate the timer.
            if (lowHealthTasks.containsKey(victim.getUniqueId())) return;
            victim.sendMessage(Component.text("⚠️ Half a heart remaining! Recover within 20s or forfeit!", NamedTextColor.RED));
            // After 400 ticks (20 s) the victim forfeits only if still online, still at 1.0 health
            // or less and still in a duel; the map entry is removed in every case.
            BukkitTask task = new BukkitRunnable() {
                @Override
                public void run() {
                    if (victim.isOnline() && victim.getHealth() <= 1.0 && isInDuel(victim)) {
                        DuelSession session = activeDuels.get(victim.getUniqueId());
                        UUID winnerId = victim.getUniqueId().equals(session.p1) ? session.p2 : session.p1;
                        endDuel(session, winnerId, "20s Low Health Timeout");
                    }
                    lowHealthTasks.remove(victim.getUniqueId());
                }
            }.runTaskLater(this, 400L);
            lowHealthTasks.put(victim.getUniqueId(), task);
        }
    }

    /**
     * Cancels the forfeit timer as soon as a heal would lift health above 1.0; for example 0.5 +
     * 1.0 = 1.5 cancels it, while 0.5 + 0.5 = 1.0 does not. Non-duelists have no task, so the call
     * is a no-op for them.
     */
    @EventHandler
    public void onHealthRegain(EntityRegainHealthEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.getHealth() + event.getAmount() > 1.0) cancelLowHealthTask(player.getUniqueId());
    }

    /**
     * remove returns the stored task, so it is removed and cancelled in one step only when
     * present.
     */
    private void cancelLowHealthTask(UUID uuid) {
        if (lowHealthTasks.containsKey(uuid)) lowHealthTasks.remove(uuid).cancel();
    }

    // ==========================================
    // AURA MOVES INTERACTIVE TRIGGERS
    // ==========================================
    @EventHandler
    public void onPlayerInteract(org.bukkit.event.player.PlayerInteractEvent event) {
        // Dispatches on the main-hand material name suffix: tridents, then axes, then swords; any
        // other item does nothing. auraCooldowns holds one timestamp per player shared by every
        // move, so a trident launch at time t also blocks a sword burst at t + 1500 ms because
        // 1500 < 2000.
        Player player = event.getPlayer();
        org.bukkit.event.block.Action action = event.getAction();
        ItemStack mainHand = player.getInventory().getItemInMainHand();
        String matName = mainHand.getType().name();
        UUID uuid = player.getUniqueId();

        if (matName.equals("TRIDENT") || matName.endsWith("_TRIDENT")) {
            AuraProfile profile = new AuraProfile(player);
            if (profile.getLevel() >= 7) {
                long now = System.currentTimeMillis();
                long lastUse = auraCooldowns.getOrDefault(uuid, 0L);
                AuraProfile.AuraType type = profile.getAuraType();

                // Tidal Riptide uses two clicks: right-click launches with a 4 s cooldown and half
                // a gauge, and a later left-click slams only while tridentAura reports it is
                // waiting; the slam itself checks no cooldown or gauge. A left-click while not
                // waiting falls through without cancelling the event.
                if (type == AuraProfile.AuraType.TIDAL_RIPTIDE) {
                    if (action == org.bukkit.event.block.Action.LEFT_CLICK_AIR || action == org.bukkit.event.block.Action.LEFT_CLICK_BLOCK) {
                        if (tridentAura.isWaitingForSlam(uuid)) {
                            tridentAura.executeTidalRiptideSlam(player, profile);
                            event.setCancelled(true);
                            return;
                        }
                    } else if (action == org.bukkit.event.block.Action.RIGHT_CLICK_AIR || action == org.bukkit.event.block.Action.RIGHT_CLICK_BLOCK) {
                        // Cooldown is checked before the gauge, so a click during cooldown spends
                        // no gauge; the timestamp is written only after consumeGauge succeeds.
                        if (now - lastUse < 4000L) {
                            player.sendMessage(Component.text("⏳ Tidal Riptide on cooldown!", NamedTextColor.RED));
                            event.setCancelled(true);
                            return;
                        }
                        if (!profile.consumeGauge(0.5f)) {
                            player.sendMessage(Component.text("❌ Aura Gauge empty!", NamedTextColor.RED));
                            event.setCancelled(true);
                            return;
                        }
                        auraCooldowns.put(uuid, now);
                        tridentAura.executeTidalRiptideLaunch(player, profile);
                        event.setCancelled(true);
                        return;
                    }
                } else if (type == AuraProfile.AuraType.SCYLLAS_SURGE) {
                    // Scylla's Surge requires sneaking with a right-click and uses a 3 s cooldown.
                    if ((action == org.bukkit.event.block.Action.RIGHT_CLICK_AIR || action == org.bukkit.event.block.Action.RIGHT_CLICK_BLOCK) && player.isSneaking()) {
                        if (now - lastUse < 3000L) {
                            player.sendMessage(Component.text("⏳ Scylla's Surge on cooldown!", NamedTextColor.RED));
                            event.setCancelled(true);
                            return;
                        }
                        if (!profile.consumeGauge(0.5f)) {
                            player.sendMessage(Component.text("❌ Aura Gauge empty!", NamedTextColor.RED));
                            event.setCancelled(true);
                            return;
                        }
                        auraCooldowns.put(uuid, now);
                        tridentAura.executeScyllasSurge(player, profile);
                        event.setCancelled(true);
                        return;
                    }
                } else if (type == AuraProfile.AuraType.ABYSSAL_JAVELIN) {
                    // Abyssal Javelin requires sneaking with a left-click and uses a 2.5 s
                    // cooldown.
                    if ((action == org.bukkit.event.block.Action.LEFT_CLICK_AIR || action == org.bukkit.event.block.Action.LEFT_CLICK_BLOCK) && player.isSneaking()) {
                        if (now - lastUse < 2500L) {
                            player.sendMessage(Component.text("⏳ Abyssal Javelin on cooldown!", NamedTextColor.RED));
                            event.setCancelled(true);
                            return;
                        }
                        if (!profile.consumeGauge(0.5f)) {
                            player.sendMessage(Component.text("❌ Aura Gauge empty!", NamedTextColor.RED));
                            event.setCancelled(true);
                            return;
                        }
                        auraCooldowns.put(uuid, now);
                        tridentAura.executeAbyssalJavelin(player, profile);
                        event.setCancelled(true);
                        return;
                    }
                }
            }
        } else if (matName.endsWith("_AXE")) {
            AuraProfile profile = new AuraProfile(player);
            if (profile.getLevel() >= 7) {
                long now = System.currentTimeMillis();
                long lastUse = auraCooldowns.getOrDefault(uuid, 0L);

                // With HEAVY_PIN, a ready cooldown and enough gauge fire the projectile and return
                // without cancelling the event. In every other case, including cooldown or an
                // empty gauge with no message, the vertical slash visual is drawn instead.
                if (action == org.bukkit.event.block.Action.LEFT_CLICK_AIR || action == org.bukkit.event.block.Action.LEFT_CLICK_BLOCK) {
                    if (profile.getAuraType() == AuraProfile.AuraType.HEAVY_PIN) {
                        if (now - lastUse >= 2500L) {
                            if (profile.consumeGauge(0.5f)) {
                                auraCooldowns.put(uuid, now);
                                executeHeavyPinProjectile(player, profile);
                                return;
                            }
                        }
                    }
                    SwordTrailRenderer.renderAxeHeavyVerticalSlash(player, profile);
                } else if (action == org.bukkit.event.block.Action.RIGHT_CLICK_AIR || action == org.bukkit.event.block.Action.RIGHT_CLICK_BLOCK) {
                    if (player.isSneaking()) {
                        // Sneak-right-click triggers only these two axe types, with a shared 3 s
                        // cooldown; other types reach no action and the event is left uncancelled.
                        if (profile.getAuraType() == AuraProfile.AuraType.SPINNING_EXECUTION || profile.getAuraType() == AuraProfile.AuraType.TRENCH_RUNNER) {
                            if (now - lastUse < 3000L) {
                                player.sendMessage(Component.text("⏳ Axe Aura on cooldown!", NamedTextColor.RED));
                                event.setCancelled(true);
                                return;
                            }
                            if (!profile.consumeGauge(0.5f)) {
                                player.sendMessage(Component.text("❌ Aura Gauge empty!", NamedTextColor.RED));
                                event.setCancelled(true);
                                return;
                            }
                            auraCooldowns.put(uuid, now);
                            activateAxeAuraPower(player, profile);
                            event.setCancelled(true);
                        }
                    }
                }
            }
        } else if (matName.endsWith("_SWORD")) {
            // Left-click with a sword always returns here, so it never reaches the parry code
            // below.
            if (action == org.bukkit.event.block.Action.LEFT_CLICK_AIR || action == org.bukkit.event.block.Action.LEFT_CLICK_BLOCK) {
                AuraProfile profile = new AuraProfile(player);
                if (profile.getLevel() >= 7 && profile.getAuraType() == AuraProfile.AuraType.AURA_SLASH) {
                    long now = System.currentTimeMillis();
                    long lastUse = auraCooldowns.getOrDefault(uuid, 0L);
                    // Short-circuit order means gauge is consumed only when the 2 s cooldown has
                    // passed; if either fails, the click falls through to the ordinary slash
                    // visuals.
                    if (now - lastUse >= 2000L && profile.consumeGauge(0.5f)) {
                        auraCooldowns.put(uuid, now);
                        activateSwordAuraPower(player, profile);
                        return;
                    }
                }

                if (profile.getLevel() >= 7) {
                    // Sneaking or sprinting draws a stab, otherwise an arc slash; players below
                    // level 7 get no visual.
                    if (player.isSneaking() || player.isSprinting()) {
                        SwordTrailRenderer.renderSharpStab(player, profile);
                    } else {
                        SwordTrailRenderer.renderArcSlash(player, profile);
                    }
                }
                return;
            }

            if (action == org.bukkit.event.block.Action.RIGHT_CLICK_AIR || action == org.bukkit.event.block.Action.RIGHT_CLICK_BLOCK) {
                // A sneaking level-7 player never reaches the parry code: RAGE_BURST and
                // AURA_BURST fire a power, AURA_SLASH only gets a tip, and any other type returns
                // with nothing done. Non-sneaking or lower-level players go on to parry.
                if (player.isSneaking()) {
                    AuraProfile profile = new AuraProfile(player);
                    if (profile.getLevel() >= 7) {
                        AuraProfile.AuraType type = profile.getAuraType();
                        if (type == AuraProfile.AuraType.RAGE_BURST || type == AuraProfile.AuraType.AURA_BURST || type == AuraProfile.AuraType.AURA_SLASH) {
                            if (type == AuraProfile.AuraType.AURA_SLASH) {
                                player.sendMessage(Component.text("💡 Tip: Left-click with your sword to trigger Samurai Slash!", NamedTextColor.YELLOW));
                                return;
                            }

                            long now = System.currentTimeMillis();
                            long lastUse = auraCooldowns.getOrDefault(uuid, 0L);
                            if (now - lastUse < 2000L) {
                                // Shows the time left with one decimal; with the last use 500 ms
                                // ago, (2000 - 500) / 1000.0 gives "1.5s".
                                player.sendMessage(Component.text("⏳ Aura move on cooldown! (" + String.format("%.1f", (2000L - (now - lastUse))/1000.0) + "s)", NamedTextColor.RED));
                                return;
                            }

                            if (!profile.consumeGauge(0.5f)) {
                                player.sendMessage(Component.text("❌ Aura Gauge empty! Kill or eat a Golden Carrot/Apple to refill!", NamedTextColor.RED));
                                return;
                            }

                            auraCooldowns.put(uuid, now);
                            activateSwordAuraPower(player, profile);
                            return;
                        }
                        return;
                    }
                }

                // A locked-out player gets feedback instead of a stance, and this call also ends
                // an expired lockout.
                if (isParryLockedOut(uuid)) {
                    player.sendMessage(Component.text("🚫 Stance exhausted! You cannot parry yet.", NamedTextColor.RED));
                    player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 0.6f, 1.0f);
                    return;
                }

                long now = System.currentTimeMillis();
                // Drops a click arriving less than 50 ms after the last accepted one, so a
                // repeated event cannot reset the stance timestamp.
                if (lastParryClick.containsKey(uuid) && (now - lastParryClick.get(uuid)) < 50L) return;
                lastParryClick.put(uuid, now);
                // onCombat measures the gap from this timestamp to the next hit to grade the
                // parry.
                parryStanceTimes.put(uuid, now);
                // A one-tick Slowness at amplifier 255 with particles and icon hidden serves as
                // the stance cue alongside the equip sound.
                player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 1, 255, false, false, false));
                player.playSound(player.getLocation(), Sound.ITEM_ARMOR_EQUIP_IRON, 0.6f, 1.8f);
            }
        }
    }

    /**
     * Carries out the sword power chosen by the profile's aura type; only the three sword types
     * have cases, so any other type does nothing here.
     */
    private void activateSwordAuraPower(Player player, AuraProfile profile) {
        AuraProfile.AuraType type = profile.getAuraType();
        org.bukkit.Color color = profile.getAuraColor();
        Particle.DustOptions dust = new Particle.DustOptions(color, 1.8f);

        switch (type) {
            // 140 ticks is the 7 seconds in the message, and amplifiers 2 and 4 are Speed III and
            // Strength V.
            case RAGE_BURST -> {
                player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 140, 2));
                player.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, 140, 4));
                player.sendMessage(Component.text("🔥 RAGE BURST UNLEASHED! (Speed III & Strength V for 7s)", NamedTextColor.RED, TextDecoration.BOLD));
                player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, 0.8f, 1.2f);
                player.getWorld().spawnParticle(Particle.DUST, player.getLocation().add(0,1,0), 60, 0.5, 1.0, 0.5, dust);
            }

            case AURA_SLASH -> {
                // 1. Immediate High-Speed Forward Aether Dash
                Location startLoc = player.getLocation();
                // The look direction includes pitch, but the lunge below overwrites Y. Looking 30
                // degrees down gives about (0, -0.5, 0.866), and scaling by 2.5 then setting Y
                // gives about (0, 0.2, 2.17).
                org.bukkit.util.Vector direction = startLoc.getDirection().normalize();

                org.bukkit.util.Vector lungeVelocity = direction.clone().multiply(2.5);
                lungeVelocity.setY(0.2); // Keeps lunge close to the ground
                player.setVelocity(lungeVelocity);

                // High-energy lunge sound
                player.getWorld().playSound(startLoc, Sound.ITEM_TRIDENT_RIPTIDE_3, 1.0f, 1.2f);
                // All positions below are measured from startLoc taken before the dash, so the
                // trail and hit scan follow the intended path, not where the player ends up.
                player.getWorld().playSound(startLoc, Sound.ENTITY_PLAYER_ATTACK_SWEEP, 1.2f, 0.5f);

                // 2. Generate instant immediate visual streak along the lunge path (10-block forward path wake)
                for (int i = 0; i < 10; i++) {
                    // Location.add changes particleLoc in place, so both the dust and the sweep
                    // particle appear one block above each path point.
                    Location particleLoc = startLoc.clone().add(direction.clone().multiply(i));
                    player.getWorld().spawnParticle(Particle.DUST, particleLoc.add(0, 1, 0), 15, 0.3, 0.3, 0.3, dust);
                    player.getWorld().spawnParticle(Particle.SWEEP_ATTACK, particleLoc, 2);
                }

                // 3. Instantly check and scan the 10-block forward lunge corridor for damage hits on the damage tick!
                Set<Entity> hitTargets = new HashSet<>();
                // Ten overlapping 1.5-block boxes cover the corridor, and hitTargets ensures an
                // entity inside several boxes is damaged only once, for 20 damage before armor.
                for (int step = 1; step <= 10; step++) {
                    Location stepLoc = startLoc.clone().add(direction.clone().multiply(step));

                    for (Entity entity : player.getWorld().getNearbyEntities(stepLoc, 1.5, 1.5, 1.5)) {
                        if (entity instanceof LivingEntity target && !entity.equals(player) && hitTargets.add(target) && canHit(player, target)) {
                            target.damage(20.0, player);
                            target.getWorld().playSound(target.getLocation(), Sound.ENTITY_ZOMBIE_ATTACK_IRON_DOOR, 0.8f, 1.5f);
                        }
                    }
                }

                player.sendMessage(Component.text("🗡️ SAMURAI SLASH! Forward Dash Executed!", NamedTextColor.AQUA, TextDecoration.BOLD));
            }

            // Resistance IV lasts 400 ticks (20 s) and the self Slowness II lasts 100 ticks (5 s).
            case AURA_BURST -> {
                player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 400, 3));
                player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, 1));
                Location loc = player.getLocation();
                player.getWorld().playSound(loc, Sound.ENTITY_GENERIC_EXPLODE, 1.0f, 1.4f);
                player.getWorld().spawnParticle(Particle.DUST, loc.clone().add(0,0.5,0), 150, 3.0, 0.5, 3.0, dust);
                // Each hit target takes 16 damage and Slowness II, and is pushed away from the
                // player at horizontal speed 1.8 with Y forced to 2.
                for (Entity entity : player.getNearbyEntities(6.0, 3.0, 6.0)) {
                    if (entity instanceof LivingEntity target && !entity.equals(player) && canHit(player, target)) {
                        target.damage(16.0, player);
                        target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, 1));
                        org.bukkit.util.Vector kb = target.getLocation().toVector().subtract(player.getLocation().toVector()).normalize().multiply(1.8);
                        kb.setY(2);
                        target.setVelocity(kb);
                    }
                }
                player.sendMessage(Component.text("💥 AURA BURST! Enemies Repelled!", NamedTextColor.LIGHT_PURPLE, TextDecoration.BOLD));
            }
        }
    }

    /**
     * Dispatches the axe power by aura type; the HEAVY_PIN case runs the same projectile as the
     * left-click path.
     */
    private void activateAxeAuraPower(Player player, AuraProfile profile) {
        org.bukkit.Color color = profile.getAuraColor();
        Particle.DustOptions dust = new Particle.DustOptions(color, 1.8f);
        AuraProfile.AuraType type = profile.getAuraType();

        switch (type) {
            case SPINNING_EXECUTION -> {
                player.getWorld().playSound(player.getLocation(), Sound.ENTITY_PLAYER_ATTACK_SWEEP, 1.2f, 0.5f);
                // Stepping 15 degrees draws 24 points on a 2.5-block ring at chest height.
                for (double angle = 0; angle < 360; angle += 15) {
                    double radians = Math.toRadians(angle);
                    double x = Math.cos(radians) * 2.5;
                    double z = Math.sin(radians) * 2.5;
                    Location particleLoc = player.getLocation().add(x, 1.0, z);
                    player.getWorld().spawnParticle(Particle.DUST, particleLoc, 3, 0.05, 0.05, 0.05, 3.0, dust);
                }
                // The hit box is 3.5 blocks wide on each side, wider than the 2.5-block ring
                // drawn, and each target takes 22 damage and Slowness II for 5 s.
                for (Entity entity : player.getNearbyEntities(3.5, 2.0, 3.5)) {
                    if (entity instanceof LivingEntity target && !entity.equals(player) && canHit(player, target)) {
                        target.damage(22.0, player);
                        target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, 1));
                    }
                }
                player.sendMessage(Component.text("🌀 SPINNING EXECUTION! Area Cleared!", NamedTextColor.GOLD, TextDecoration.BOLD));
            }
            case TRENCH_RUNNER -> {
                executeTrenchRunner(player, dust);
            }
            case HEAVY_PIN -> {
                executeHeavyPinProjectile(player, profile);
            }
        }
    }

    /**
     * Launches the player, then polls every tick for the landing and deals the crater hit there.
     */
    private void executeTrenchRunner(Player player, Particle.DustOptions dust) {
        org.bukkit.util.Vector dir = player.getLocation().getDirection().normalize();
        // multiply changes dir in place and setY replaces its vertical part, so the launch is the
        // horizontal look direction at speed 1 plus an upward speed of 1.5.
        org.bukkit.util.Vector launchVel = dir.multiply(1.0).setY(1.5);
        player.setVelocity(launchVel);
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_FLAP, 1.0f, 0.5f);
        player.sendMessage(Component.text("⛰️ TRENCH RUNNER! Airborne Impact Loading...", NamedTextColor.RED, TextDecoration.BOLD));

        new BukkitRunnable() {
            int ticks = 0;
            @Override
            public void run() {
                ticks++;
                // The watcher stops after 100 ticks (5 s), or if the player leaves or dies,
                // without any impact.
                if (!player.isOnline() || player.isDead() || ticks > 100) {
                    cancel();
                    return;
                }
                // Requiring more than 10 ticks skips the first half second, while the player may
                // still report being on the ground right after the launch.
                if (player.isOnGround() && ticks > 10) {
                    cancel();
                    Location landLoc = player.getLocation();
                    landLoc.getWorld().playSound(landLoc, Sound.ENTITY_GENERIC_EXPLODE, 1.0f, 0.7f);
                    landLoc.getWorld().playSound(landLoc, Sound.BLOCK_ANVIL_LAND, 1.0f, 0.5f);

                    // Stepping 10 degrees draws 36 points on a 6-block ring at the landing spot.
                    for (double angle = 0; angle < 360; angle += 10) {
                        double rad = Math.toRadians(angle);
                        Location ringLoc = landLoc.clone().add(Math.cos(rad) * 6.0, 0.1, Math.sin(rad) * 6.0);
                        landLoc.getWorld().spawnParticle(Particle.DUST, ringLoc, 3, 0.1, 0.1, 0.1, 0.0, dust);
                    }

                    // Targets within 6 blocks horizontally and 4 vertically take 14 damage and
                    // Slowness III for 7 s, and are pushed away at speed 1.2 with Y 0.4.
                    for (Entity entity : landLoc.getWorld().getNearbyEntities(landLoc, 6.0, 4.0, 6.0)) {
                        if (entity instanceof LivingEntity target && !entity.equals(player) && canHit(player, target)) {
                            target.damage(14.0, player);
                            target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 140, 2));
                            org.bukkit.util.Vector kb = target.getLocation().toVector().subtract(landLoc.toVector()).normalize().multiply(1.2);
                            kb.setY(0.4);
                            target.setVelocity(kb);
                        }
                    }
                    player.sendMessage(Component.text("💥 CRATER IMPACT! 6-Block Blast Dealt!", NamedTextColor.DARK_RED, TextDecoration.BOLD));
                }
            }
        }.runTaskTimer(this, 1L, 1L);
    }

    /**
     * Fires from the eye location along the look direction captured at launch; the projectile does
     * not follow later turning.
     */
    private void executeHeavyPinProjectile(Player player, AuraProfile profile) {
        Location startLoc = player.getEyeLocation();
        org.bukkit.util.Vector direction = startLoc.getDirection().normalize();
        Particle.DustOptions dust = new Particle.DustOptions(profile.getAuraColor(), 1.6f);
        player.getWorld().playSound(startLoc, Sound.ENTITY_PLAYER_ATTACK_SWEEP, 1.0f, 0.8f);
        player.sendMessage(Component.text("🗡️ HEAVY PIN! Projectile Slash Fired!", NamedTextColor.AQUA, TextDecoration.BOLD));

        new BukkitRunnable() {
            double currentDistance = 0;
            final double maxDistance = 15.0;
            final Set<Entity> hitEntities = new HashSet<>();

            @Override
            public void run() {
                // Advances one block per tick, so the full 15-block range takes 15 runs, about
                // three quarters of a second.
                currentDistance += 1.0;
                if (currentDistance > maxDistance) {
                    cancel();
                    return;
                }
                Location stepLoc = startLoc.clone().add(direction.clone().multiply(currentDistance));
                // Only occluding blocks stop the projectile, so non-occluding blocks such as glass
                // let it pass.
                if (!stepLoc.getBlock().getType().isAir() && stepLoc.getBlock().getType().isOccluding()) {
                    cancel();
                    return;
                }
                stepLoc.getWorld().spawnParticle(Particle.DUST, stepLoc, 10, 0.2, 0.2, 0.2, 0.0, dust);
                stepLoc.getWorld().spawnParticle(Particle.SWEEP_ATTACK, stepLoc, 1);

                // hitEntities persists across ticks, so each target takes the 12 damage and
                // slowness at most once per shot.
                for (Entity entity : stepLoc.getWorld().getNearbyEntities(stepLoc, 1.5, 1.5, 1.5)) {
                    if (entity instanceof LivingEntity target && !entity.equals(player) && hitEntities.add(target) && canHit(player, target)) {
                        target.damage(12.0, player);
                        target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, 1));
                        target.getWorld().playSound(target.getLocation(), Sound.ENTITY_ZOMBIE_ATTACK_IRON_DOOR, 0.8f, 1.2f);
                    }
                }
            }
        }.runTaskTimer(this, 0L, 1L);
    }

    /**
     * Runs at normal priority, before onHealthCheck at MONITOR. Only player defenders hit by a
     * living damager are handled, so projectiles such as arrows, which are not living entities,
     * are never parried here.
     */
    @EventHandler
    public void onCombat(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player defender)) return;
        if (!(event.getDamager() instanceof LivingEntity damager)) return;

        UUID defenderId = defender.getUniqueId();
        if (damager instanceof Player attacker) {
            // Cancels a player hit when exactly one of the two is in a duel, the same rule canHit
            // applies to aura moves.
            if ((isInDuel(defender) || isInDuel(attacker)) && !(isInDuel(defender) && isInDuel(attacker))) {
                event.setCancelled(true);
                return;
            }
        }

        // Handle Parries & Parry Slowdown Penalty
        if (parryStanceTimes.containsKey(defenderId) && !isParryLockedOut(defenderId)) {
            long duration = System.currentTimeMillis() - parryStanceTimes.get(defenderId);
            if (duration <= 300) {
                event.setCancelled(true);
                parryStanceTimes.remove(defenderId);
                Location loc = defender.getLocation().add(0, 1, 0);
                defender.getWorld().playSound(loc, Sound.ITEM_SHIELD_BLOCK, 1.0f, 1.8f);
                defender.getWorld().playSound(loc, Sound.BLOCK_ANVIL_PLACE, 0.6f, 1.5f);
                defender.getWorld().spawnParticle(Particle.CRIT, loc, 20, 0.3, 0.3, 0.3, 0.15);

                if (damager instanceof Player attacker) {
                    // Pushes the attacker away from the defender at speed 0.5 with Y 0.2 and gives
                    // Slowness II for 30 ticks; mob damagers are parried but not pushed.
                    org.bukkit.util.Vector push = attacker.getLocation().toVector().subtract(defender.getLocation().toVector()).normalize().multiply(0.5);
                    push.setY(0.2);
                    attacker.setVelocity(push);
                    attacker.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 30, 1));
                    attacker.sendMessage(Component.text("⚔️ PARRIED! Your attack was deflected!", NamedTextColor.RED));
                }
                defender.sendMessage(Component.text("🛡️ PERFECT PARRY! Negated 100% Damage (+10% Exhaustion)", NamedTextColor.GREEN, TextDecoration.BOLD));
                addExhaustion(defender, 10.0);
                // Returns early, so a perfect parry skips the aura hit particles below.
                return;
            }
            else if (duration <= 1000) {
                // setDamage halves the base damage, and armor and other modifiers are then applied
                // to the halved value.
                event.setDamage(event.getDamage() * 0.5);
                parryStanceTimes.remove(defenderId);
                defender.getWorld().playSound(defender.getLocation(), Sound.ITEM_SHIELD_BLOCK, 0.8f, 1.0f);
                defender.sendMessage(Component.text("🛡️ IMPERFECT PARRY! Blocked 50% Damage (+30% Exhaustion)", NamedTextColor.YELLOW));
                addExhaustion(defender, 30.0);
            } else {
                parryStanceTimes.remove(defenderId);
            }
        }

        // Purely visual; the hit still lands, including after an imperfect parry.
        if (damager instanceof Player attacker) {
            AuraProfile profile = new AuraProfile(attacker);
            if (profile.getLevel() >= 7) {
                Particle.DustOptions dust = new Particle.DustOptions(profile.getAuraColor(), 1.2f);
                defender.getWorld().spawnParticle(Particle.DUST, defender.getLocation().add(0, 1, 0), 20, 0.3, 0.5, 0.3, dust);
            }
        }
    }

    /**
     * Changing the held slot drops any open parry stance.
     */
    @EventHandler
    public void onItemSwitch(PlayerItemHeldEvent event) {
        parryStanceTimes.remove(event.getPlayer().getUniqueId());
    }

    /**
     * Dropping an item drops any open parry stance.
     */
    @EventHandler
    public void onDropItem(PlayerDropItemEvent event) {
        parryStanceTimes.remove(event.getPlayer().getUniqueId());
    }

    /**
     * Parry state is reset on every death; if the victim was a duelist, the other side is named
     * winner.
     */
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        resetPlayerParryData(victim.getUniqueId());
        if (isInDuel(victim)) {
            DuelSession session = activeDuels.get(victim.getUniqueId());
            UUID winnerId = victim.getUniqueId().equals(session.p1) ? session.p2 : session.p1;
            endDuel(session, winnerId, "Killed in action");
        }
    }

    /**
     * Membership is the only duel test used by the handlers, so activeDuels must stay in step with
     * startDuel and endDuel.
     */
    private boolean isInDuel(Player player) {
        return activeDuels.containsKey(player.getUniqueId());
    }

    /** Players are only hit when both or neither are in a duel, as onCombat rules. */
    boolean canHit(Player attacker, Entity target) {
        // Non-player targets are always hittable; a duelist against a non-duelist gives true ==
        // false, which is false.
        return !(target instanceof Player targetPlayer) || isInDuel(attacker) == isInDuel(targetPlayer);
    }

    /**
     * Cancels the invite's 10-second expiry and removes it only if one is stored for this
     * challenged player.
     */
    private void cancelInviteTimeout(UUID uuid) {
        if (inviteTimeouts.containsKey(uuid)) inviteTimeouts.remove(uuid).cancel();
    }
}
