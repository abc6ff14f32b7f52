/*
 * Describes an equalizer setting as a master gain plus a growable list of per-band Parameter
 * entries. Every part is serializable, so the whole object can travel through Java serialization.
 */
package com.cylarex.jabraservice;

import java.io.Serializable;
import java.util.ArrayList;

public class EqualizerParameters implements Serializable {
    private static final long serialVersionUID = 4638828229292974747L;

    /**
     * Integer.MIN_VALUE widened to float gives -2147483648.0, so comparing with Integer.MIN_VALUE
     * tells whether the gain has been assigned.
     */
    public float masterGain = Integer.MIN_VALUE;
    public final ArrayList<Parameter> parameters = new ArrayList<>();

    @Override
    public String toString() {
        return "EqualizerParameters{" +
                "masterGain=" + masterGain +
                ", parameters=" + parameters +
                '}';
    }

    public static class Parameter implements Serializable {
        private static final long serialVersionUID = -2459973485734858984L;

        public final byte bandNo;
        /**
         * This is the same unset marker as the gain; a long holds -2147483648 exactly.
         */
        public long frequency = Integer.MIN_VALUE;
        public float quality = Integer.MIN_VALUE;
        public float gain = Integer.MIN_VALUE;

        public Parameter(byte bandNo) {
            this.bandNo = bandNo;
        }

        @Override
        public String toString() {
            return "Parameter{" +
                    "bandNo=" + bandNo +
                    ", frequency=" + frequency +
                    ", quality=" + quality +
                    ", gain=" + gain +
                    '}';
        }
    }
}
