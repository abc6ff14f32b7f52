/*
 * fetchPlan calls onPlanReady once, synchronously, with the plan or an empty list.
 */
package com.britetix.sport.wrapper.firstbeat;

import java.util.List;

public interface PlanListener {

	void onPlanReady(List<TrainingDay> plan);
}
