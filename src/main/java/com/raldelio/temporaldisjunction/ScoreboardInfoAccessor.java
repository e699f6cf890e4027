/*
 * A setter contract for putting a score holder name, an objective and an objective-to-score map
 * into an implementing object.
 */
package com.raldelio.temporaldisjunction;

import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;

import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Score;

public interface ScoreboardInfoAccessor {
    void setScoreHolderName(String name);
    void setObjective(Objective objective);
    void setObjectiveMap(Reference2ObjectOpenHashMap<Objective, Score> map);
}
