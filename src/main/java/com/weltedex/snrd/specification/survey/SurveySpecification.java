package com.weltedex.snrd.specification.survey;

import com.weltedex.snrd.entities.model.SyncStatus;
import com.weltedex.snrd.entities.model.surveys.SurveyPhoto;
import com.weltedex.snrd.entities.model.surveys.Survey;
import com.weltedex.snrd.specification.Specification;

/**
 * Specifications over surveys, with static factories for the common filters.
 */
public abstract class SurveySpecification extends Specification<Survey> {

    protected SurveySpecification() {
    }

    /**
     * Matches on Survey.getTemplateId, not getRemoteId; compare withLongObjectIds, which matches
     * getRemoteId.
     */
    public static SurveyPrimitiveLongIdSpecification withLongIds(long... ids) {
        return new SurveyPrimitiveLongIdSpecification(ids);
    }

    /**
     * Matches on Survey.getRemoteId; a null element in ids matches surveys whose remote id is null.
     */
    public static SurveyLongIdSpecification withLongObjectIds(Long... ids) {
        return new SurveyLongIdSpecification(ids);
    }

    /**
     * Matches on Survey.getKey, the local survey id.
     */
    public static SurveyIntegerIdSpecification withIds(Integer... ids) {
        return new SurveyIntegerIdSpecification(ids);
    }

    public static SurveyStatusSpecification withStatus(SyncStatus status) {
        return new SurveyStatusSpecification(status);
    }

    /**
     * True if at least one photo of the survey satisfies the given SurveyPhoto specification.
     */
    public static SurveyAnyItemSpecification withAnyItem(Specification<SurveyPhoto> specification) {
        return new SurveyAnyItemSpecification(specification);
    }
}
