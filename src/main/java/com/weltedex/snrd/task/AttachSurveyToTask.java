/*
 * Handler applied to each matching task: it sets the survey id on the task and appends an
 * AttachSurveyToTaskAction carrying the warrant key, task key, current time and survey id.
 * Matching three tasks therefore adds three actions.
 */
package com.weltedex.snrd.task;

import com.weltedex.snrd.sync.WarrantRepository;
import com.weltedex.snrd.specification.Specification;
import com.weltedex.snrd.entities.model.Task;
import com.weltedex.snrd.entities.model.actions.AttachSurveyToTaskAction;
import com.weltedex.snrd.entities.model.warrant.Warrant;

import java.util.Calendar;

/**
 * Sets the task's survey id and records an attach action on the warrant.
 */
public class AttachSurveyToTask extends TaskActionHandler<AttachSurveyToTask.AttachParams> {
  public AttachSurveyToTask(WarrantRepository repository) {
    super(repository);
  }

  @Override
  protected void doApplyToTask(Warrant warrant, Task task, AttachParams params) {
    task.setSurveyId(params.surveyId);
    warrant.getActions().add(new AttachSurveyToTaskAction(warrant.getKey(), task.getKey(), Calendar.getInstance(), params.surveyId));
  }

  public static class AttachParams extends TaskActionParams {
    public final Integer surveyId;

    /**
     * The int survey id is boxed into the Integer field, so it is never null when built through
     * this constructor.
     */
    public AttachParams(Specification<Warrant> warrantRef, Specification<Task> taskRef, int surveyId) {
      super(warrantRef, taskRef);
      this.surveyId = surveyId;
    }
  }
}
