/*
 * Holds at most one plan per player that is waiting for confirmation, together with an expiry
 * time, and a new put replaces any earlier plan. take and remove both drop the entry, and an
 * expired plan counts as absent.
 */
package ru.zensavio.craftGPT.actions;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PendingActionManager {

    private final Map<UUID, PendingAction> pendingActions = new ConcurrentHashMap<UUID, PendingAction>();

    public void put(UUID playerId, ActionPlan plan, int ttlSeconds) {
        // The TTL is floored at one second, so 0 or a negative value gives expiresAt = now + 1000
        // ms.
        long expiresAt = System.currentTimeMillis() + Math.max(1, ttlSeconds) * 1000L;
        pendingActions.put(playerId, new PendingAction(plan, expiresAt));
    }

    public ActionPlan take(UUID playerId) {
        PendingAction pendingAction = pendingActions.remove(playerId);
        if (pendingAction == null) return null;
        // The expired entry was already removed above, so a stale plan is cleared the first time
        // it is accessed.
        if (pendingAction.isExpired()) return null;
        return pendingAction.getPlan();
    }

    public boolean remove(UUID playerId) {
        PendingAction pendingAction = pendingActions.remove(playerId);
        return pendingAction != null && !pendingAction.isExpired();
    }

    private static class PendingAction {
        private final ActionPlan plan;
        private final long expiresAt;

        private PendingAction(ActionPlan plan, long expiresAt) {
            this.plan = plan;
            this.expiresAt = expiresAt;
        }

        private boolean isExpired() {
            return System.currentTimeMillis() > expiresAt;
        }

        private ActionPlan getPlan() {
            return plan;
        }
    }
}
