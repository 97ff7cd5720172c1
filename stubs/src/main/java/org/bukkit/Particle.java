// Stand-in for the Paper API: the particles the plugin shows.
package org.bukkit;

public enum Particle {
    DUST, END_ROD, SPLASH, SWEEP_ATTACK, CRIT, EXPLOSION;

    public static class DustOptions {
        private final Color color;

        public DustOptions(Color color, float size) {
            this.color = color;
        }

        public Color getColor() {
            return color;
        }
    }
}
