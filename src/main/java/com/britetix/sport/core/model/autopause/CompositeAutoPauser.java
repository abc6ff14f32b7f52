/*
 * Combines several auto-pausers by weighted vote. Each update passes the same sample to every
 * child. The weighted share of children reporting PAUSED, among those reporting PAUSED or ACTIVE,
 * becomes a ratio, and children in UNKNOWN carry no weight. getState compares that ratio with a
 * cutoff that falls as sensitivity rises.
 */
package com.britetix.sport.core.model.autopause;

import com.britetix.sport.core.model.SessionMetrics;

import java.util.ArrayList;
import java.util.List;

public class CompositeAutoPauser implements IAutoPauser {
    private List<WeightedPauser> pausers = new ArrayList<WeightedPauser>();
    /**
     * -1 means no child has reported a known state yet.
     */
    private float ratio = -1;

    private Sensitivity sensitivity = Sensitivity.MEDIUM;

    public void addPauser(IAutoPauser pauser, float weight) {
        pausers.add(new WeightedPauser(pauser, weight));
    }

    @Override
    public State getState() {
        if (ratio == -1 || pausers.isEmpty())
            return State.UNKNOWN;

        switch (sensitivity) {
            case HIGH:
                // E.g. with weights 2 and 1 and only the weight-2 child paused, the ratio is
                // 0.667: PAUSED at HIGH and MEDIUM, ACTIVE at LOW.
                return ratio > 0.25f ? State.PAUSED : State.ACTIVE;
            case MEDIUM:
                return ratio > 0.50f ? State.PAUSED : State.ACTIVE;
            case LOW:
                return ratio > 0.75f ? State.PAUSED : State.ACTIVE;
            case OFF:
            default:
                return State.UNKNOWN;
        }
    }

    @Override
    public void setSensitivity(Sensitivity sensitivity) {
        this.sensitivity = sensitivity;
        // Reaches only the children already added; pausers added later keep their own sensitivity.
        for (WeightedPauser pauser : pausers)
            pauser.pauser.setSensitivity(sensitivity);
    }

    public Sensitivity getSensitivity() {
        return sensitivity;
    }

    @Override
    public void update(long time, SessionMetrics values) {
        float sum = 0;
        float weightSum = 0;
        for (WeightedPauser pauser : pausers) {
            pauser.pauser.update(time, values);
            final State state = pauser.pauser.getState();
            switch (state) {
                case ACTIVE:
                    sum += 0 * pauser.weight;
                    weightSum += pauser.weight;
                    break;
                case PAUSED:
                    sum += 1 * pauser.weight;
                    weightSum += pauser.weight;
                    break;
            }
        }
        // If every child is UNKNOWN, the ratio returns to -1 and getState reports UNKNOWN.
        ratio = weightSum > 0 ? sum / weightSum : -1;
    }


    private static class WeightedPauser {
        final IAutoPauser pauser;
        final float weight;

        WeightedPauser(IAutoPauser pauser, float weight) {
            this.pauser = pauser;
            this.weight = weight;
        }
    }
}
