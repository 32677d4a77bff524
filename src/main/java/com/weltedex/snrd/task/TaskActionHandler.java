/*
 * Base class for task-level actions on a warrant. applyTo receives a warrant, selects the tasks
 * that satisfy the params' task specification, and hands each of them, with the warrant and
 * params, to the subclass's doApplyToTask. Subclasses supply only that per-task step.
 */
package com.weltedex.snrd.task;

import com.weltedex.snrd.sync.WarrantRepository;
import com.weltedex.snrd.specification.Specification;
import com.weltedex.snrd.warrant.usecase.WarrantUseCase;
import com.weltedex.snrd.entities.model.Task;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;

public abstract class TaskActionHandler<TParams extends TaskActionHandler.TaskActionParams> extends WarrantUseCase<TParams> {
  protected TaskActionHandler(WarrantRepository repository) {
    super(repository);
  }

  private void applyToTask(Warrant warrant, Task task, TParams params){
    doApplyToTask(warrant, task, params);
  }
  protected abstract void doApplyToTask(Warrant warrant, Task task, TParams params);

  @Override
  protected void applyTo(Warrant warrant, TParams params) {
    // A null warrant is ignored, so doApplyToTask never receives one.
    if (warrant == null) return;
    for(Task task: tasksMatching(warrant, params.taskRef)) {
      applyToTask(warrant, task, params);
    }
  }

  /**
   * The filter is lazy: the predicate runs as the loop advances over the warrant's task list. A
   * null taskSpec matches no task, so nothing is applied.
   */
  private static Iterable<Task> tasksMatching(Warrant warrant, final Specification<Task> taskSpec){
    Predicate<Task> isTaskMatchSpecification = new Predicate<Task>() {
      @Override
      public boolean apply(Task input) {
        return taskSpec != null && taskSpec.isSatisfiedBy(input);
      }
    };
    return FluentIterable.from(warrant.getTasks()).filter(isTaskMatchSpecification);
  }

  /**
   * Adds the task specification to the warrant specification held by WarrantParams.
   */
  public static class TaskActionParams extends WarrantParams{
    public final Specification<Task> taskRef;

    public TaskActionParams(Specification<Warrant> warrantRef, Specification<Task> taskRef) {
      super(warrantRef);
      this.taskRef = taskRef;
    }
  }
}
