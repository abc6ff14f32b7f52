/*
 * Produces the description text shown for a test type. forSessionType picks a subclass by the
 * exact session definition class, and each subclass's describe writes its text into the given
 * TextView. Only the Rockport variant reads the session's target. Unknown classes get a fallback
 * that prints the session definition.
 */
package com.britetix.sport.core.ui.v2;

import android.content.res.Resources;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeCooperTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeCooperTreadmillTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeFitnessLevelTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeOrthostaticHeartrateTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeRestingHeartrateTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeRockportTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeRockportTreadmillTest;
import com.britetix.sport.core.model.session.targettype.ITargetType;
import com.britetix.sport.core.model.session.targettype.TargetTypeDistance;
import com.britetix.sport.core.ui.format.ValueFormatter;

public abstract class TestDescription {
    protected TestDescription() {
    }

    /**
     * Compares classes with ==, so a subclass of a listed session type is not matched and falls
     * through to the default. Each call returns a new instance.
     */
    public static TestDescription forSessionType(Class<? extends SessionDefinition> cls) {
        if (SessionTypeFitnessLevelTest.class == cls) {
            return new FitnessLevelTestDescription();
        } else if (SessionTypeCooperTest.class == cls) {
            return new CooperTestDescription();
        } else if (SessionTypeCooperTreadmillTest.class == cls) {
            return new CooperTreadmillTestDescription();
        } else if (SessionTypeRockportTest.class == cls) {
            return new RockportTestDescription();
        } else if (SessionTypeRockportTreadmillTest.class == cls) {
            return new RockportTreadmillTestDescription();
        } else if (SessionTypeOrthostaticHeartrateTest.class == cls) {
            return new OrthostaticHeartRateTestDescription();
        } else if (SessionTypeRestingHeartrateTest.class == cls) {
            return new RestingHeartRateTestDescription();
        }


        return new DefaultTestDescription();
    }

    /**
     * Implementations set the TextView's whole text and take resources from the view's own
     * context.
     */
    public abstract void describe(SessionDefinition sessionDefinition, TextView textView);

    public static class FitnessLevelTestDescription extends TestDescription {
        @Override
        public void describe(SessionDefinition sessionDefinition, TextView textView) {
            Resources res = textView.getResources();

            String minutes = res.getString(R.string.text_fitness_level_test_1);
            textView.setText(minutes);
        }
    }

    public static class CooperTestDescription extends TestDescription {
        @Override
        public void describe(SessionDefinition sessionDefinition, TextView textView) {
            textView.setText(R.string.text_cooper_test_1);
        }
    }

    /**
     * Inherits the Cooper text unchanged.
     */
    public static class CooperTreadmillTestDescription extends CooperTestDescription {
    }

    public static class RockportTestDescription extends TestDescription {
        /**
         * The default is one mile in metres. describe overwrites it with a valid distance target,
         * and that value then stays for later calls on the same instance.
         */
        protected float targetDistance = 1609.344f;

        @Override
        public void describe(SessionDefinition sessionDefinition, TextView textView) {
            final Resources res = textView.getResources();

            final ITargetType controllingTarget = sessionDefinition.mTargetType;
            // The target must be a distance and valid; otherwise the field keeps its current
            // value.
            if (controllingTarget instanceof TargetTypeDistance && controllingTarget.isValid()) {
                targetDistance = ((TargetTypeDistance) controllingTarget).getTargetValue().floatValue();
            }

            String miles = ValueFormatter.formatDistanceKm(targetDistance)
                    + res.getString(ValueFormatter.metricUnitRes(ValueType.DISTANCE));
            // The distance goes into the first sentence, and the second sentence follows after a
            // blank line.
            String sentece = res.getString(R.string.text_rockport_test_1, miles);
            sentece += "\n\n" + res.getString(R.string.text_rockport_test_2);

            textView.setText(sentece);
        }
    }

    /**
     * Inherits the Rockport text, distance handling included.
     */
    public static class RockportTreadmillTestDescription extends RockportTestDescription {
    }

    public static class DefaultTestDescription extends TestDescription {
        @Override
        public void describe(SessionDefinition sessionDefinition, TextView textView) {
            // Shows three question marks followed by the session definition's string form.
            textView.setText("??? - " + sessionDefinition);
        }
    }

    public static class OrthostaticHeartRateTestDescription extends TestDescription {
        @Override
        public void describe(SessionDefinition sessionDefinition, TextView textView) {
            // Uses the same heart rate recovery sentence that the recovery test screen shows.
            textView.setText(R.string.text_heart_rate_recovery_1);

        }
    }

    public static class RestingHeartRateTestDescription extends TestDescription {
        @Override
        public void describe(SessionDefinition sessionDefinition, TextView textView) {
            Resources res = textView.getResources();
            String sentence1 = res.getString(R.string.text_resting_heart_rate_1);
            String sentence2 = res.getString(R.string.text_resting_heart_rate_2);
            String sentence3 = res.getString(R.string.text_resting_heart_rate_3);

            // The third sentence is placed before the second, with a blank line between each pair.
            final String desc = sentence1 + "\n\n" + sentence3 + "\n\n" + sentence2;
            textView.setText(desc);
        }
    }
}
