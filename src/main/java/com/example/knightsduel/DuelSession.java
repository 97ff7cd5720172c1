/*
 * Pairs two player UUIDs, fixed at construction, with a team name that starts null.
 */
package com.example.knightsduel;

import java.util.UUID;

public class DuelSession {
    public final UUID p1, p2;
    public String teamName;

    public DuelSession(UUID p1, UUID p2) {
        this.p1 = p1;
        this.p2 = p2;
    }
}
