/*
 * Unit tests of the specification predicates for warrants, tasks, task items and surveys, and of
 * the and, or and andNot combinators. They use plain model objects, with no Android or storage.
 * Each test builds one object with known fields and checks a matching and a non-matching
 * specification against it.
 */
package com.weltedex.snrd.specification;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltedex.snrd.android.util.DayBounds;
import com.weltedex.snrd.entities.model.TaskPhoto;
import com.weltedex.snrd.entities.model.SyncStatus;
import com.weltedex.snrd.entities.model.Task;
import com.weltedex.snrd.entities.model.surveys.SurveyPhoto;
import com.weltedex.snrd.entities.model.surveys.Survey;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.entities.model.warrant.WarrantBase;
import com.weltedex.snrd.specification.survey.SurveySpecification;
import com.weltedex.snrd.specification.surveycode.SurveyCodeSpecification;
import com.weltedex.snrd.specification.task.TaskSpecification;
import com.weltedex.snrd.specification.taskitem.TaskItemSpecification;
import com.weltedex.snrd.specification.warrant.WarrantSpecification;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class SpecificationTest {

    /**
     * A fixed day at midnight, which the date range checks below depend on.
     */
    private static Calendar day(int dayOfMonth) {
        return new GregorianCalendar(2024, Calendar.MARCH, dayOfMonth);
    }

    private static Warrant warrant(String key, WarrantBase.Status status, Calendar date) {
        Warrant warrant = new Warrant(key, false);
        warrant.setNumber("N-" + key);
        warrant.setStatus(status);
        warrant.setDate(date);
        return warrant;
    }

    @Test
    public void warrantByKeyStatusRangeAndHalfOpenDateRange() {
        Warrant w = warrant("w1", WarrantBase.Status.OnWay, day(10));

        // Matches when the key equals any of the given codes.
        assertTrue(WarrantSpecification.withCodes("w1", "w2").isSatisfiedBy(w));
        assertFalse("the code is the warrant's number, not its key",
                WarrantSpecification.withCodes("N-w1").isSatisfiedBy(w));
        // A null candidate is rejected rather than causing an exception.
        assertFalse(WarrantSpecification.withCodes("w1").isSatisfiedBy(null));

        // Both ends of the range are inclusive: OnWay is the upper bound and still matches.
        assertTrue(WarrantSpecification.withStatusRange(WarrantBase.Status.Committed, WarrantBase.Status.OnWay).isSatisfiedBy(w));
        // A null bound leaves that side of the range open.
        assertTrue(WarrantSpecification.withStatusRange(null, WarrantBase.Status.OnWay).isSatisfiedBy(w));
        // Starting at InProgress excludes OnWay, so OnWay comes before InProgress in the status
        // order.
        assertFalse(WarrantSpecification.withStatusRange(WarrantBase.Status.InProgress, null).isSatisfiedBy(w));

        // The start is included and the end excluded: day 10 at midnight is in [10, 11) but not in
        // [9, 10).
        assertTrue(WarrantSpecification.withDateRange(day(10), day(11)).isSatisfiedBy(w));
        assertFalse(WarrantSpecification.withDateRange(day(9), day(10)).isSatisfiedBy(w));
        // the range of the day of a time with milliseconds starts at that day's exact midnight
        Calendar noon = day(10);
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MILLISECOND, 250);
        // If the 250 ms were kept, the start would come after the warrant's midnight date and the
        // range would reject it.
        assertTrue(WarrantSpecification.withDateRange(DayBounds.startOfDay(noon), DayBounds.startOfNextDay(noon)).isSatisfiedBy(w));
    }

    @Test
    public void warrantWithAnyTaskByKeyStatusOrNote() {
        Warrant w = warrant("w1", WarrantBase.Status.New, day(1));
        Task task = new Task("t1");
        task.setStatus(Task.Status.New);
        TaskPhoto note = new TaskPhoto("n1");
        note.setRemoteId("file-7");
        task.getNotes().add(note);
        w.getTasks().add(task);

        // withAnyTask is satisfied when at least one task matches; withNames matches the task key.
        assertTrue(WarrantSpecification.withAnyTask(TaskSpecification.withNames("t1")).isSatisfiedBy(w));
        assertFalse(WarrantSpecification.withAnyTask(TaskSpecification.withNames("t2")).isSatisfiedBy(w));
        assertTrue(TaskSpecification.withStatus(Task.Status.New).isSatisfiedBy(task));
        assertFalse(TaskSpecification.withStatus(Task.Status.InProgress).isSatisfiedBy(task));
        // Item codes are matched against the note's remote id, "file-7".
        assertTrue(TaskSpecification.withAnyItem(TaskItemSpecification.withCodes("file-7")).isSatisfiedBy(task));
        assertFalse(TaskSpecification.withAnyItem(TaskItemSpecification.withCodes("file-8")).isSatisfiedBy(task));
        // A warrant with no tasks fails any withAnyTask.
        assertFalse(WarrantSpecification.withAnyTask(TaskSpecification.withNames("t1"))
                .isSatisfiedBy(warrant("w2", WarrantBase.Status.New, day(1))));
    }

    @Test
    public void surveyByLocalIdRemoteIdTemplateStatusAndCode() {
        Survey survey = new Survey();
        survey.setLocalId(5);
        survey.setRemoteId(900L);
        survey.setTemplateId(3L);
        survey.setStatus(SyncStatus.LocalOnly);
        SurveyPhoto option = new SurveyPhoto();
        option.setRemoteId("A1");
        survey.getPhotos().add(option);

        // withIds matches the local id only, so the remote id 900 does not match.
        assertTrue(SurveySpecification.withIds(5).isSatisfiedBy(survey));
        assertFalse(SurveySpecification.withIds(900).isSatisfiedBy(survey));
        // withLongObjectIds matches the remote id, and withLongIds the template id, 3.
        assertTrue(SurveySpecification.withLongObjectIds(900L).isSatisfiedBy(survey));
        assertTrue(SurveySpecification.withLongIds(3L).isSatisfiedBy(survey));
        assertFalse(SurveySpecification.withLongIds(900L).isSatisfiedBy(survey));
        assertTrue(SurveySpecification.withStatus(SyncStatus.LocalOnly).isSatisfiedBy(survey));
        assertFalse(SurveySpecification.withStatus(SyncStatus.InSync).isSatisfiedBy(survey));
        assertTrue(SurveySpecification.withAnyItem(SurveyCodeSpecification.withCodes("A1", "B2")).isSatisfiedBy(survey));
        // Code matching is case-sensitive: "a1" does not match the photo's "A1".
        assertFalse(SurveySpecification.withAnyItem(SurveyCodeSpecification.withCodes("a1")).isSatisfiedBy(survey));
    }

    @Test
    public void notAndOrCombine() {
        Warrant w = warrant("w1", WarrantBase.Status.Done, day(1));
        Specification<Warrant> yes = WarrantSpecification.withCodes("w1");
        Specification<Warrant> no = WarrantSpecification.withCodes("w9");

        // Together these cover the truth table: "and" needs both sides, "or" needs either, and
        // "andNot" needs the left side without the right.
        assertTrue(yes.and(yes).isSatisfiedBy(w));
        assertFalse(yes.and(no).isSatisfiedBy(w));
        assertTrue(no.or(yes).isSatisfiedBy(w));
        assertFalse(no.or(no).isSatisfiedBy(w));
        assertTrue(yes.andNot(no).isSatisfiedBy(w));
        assertFalse(yes.andNot(yes).isSatisfiedBy(w));
    }
}
