/*
 * Sets the status of each matched task and records a matching action on the warrant. Finish
 * requests also write used material amounts onto the task and record them in a
 * FinishTaskStatusAction, while start requests record a plain UpdateTaskStatusAction. For tasks
 * that are not deleted and whose status the location action supports, it then installs a location
 * listener. On each non-null location fix, that listener subscribes to the warrant by key and adds
 * a location action to the same task in each delivered warrant. canRun limits params to the start
 * and finish subtypes.
 */
package com.weltedex.snrd.task;

import com.weltedex.snrd.location.LocationService;
import com.weltedex.snrd.sync.WarrantRepository;
import com.weltedex.snrd.specification.Specification;
import com.weltedex.snrd.specification.warrant.WarrantSpecification;
import com.weltedex.snrd.entities.model.Location;
import com.weltedex.snrd.entities.model.Material;
import com.weltedex.snrd.entities.model.MaterialUsage;
import com.weltedex.snrd.entities.model.Task;
import com.weltedex.snrd.entities.model.actions.FinishTaskStatusAction;
import com.weltedex.snrd.entities.model.actions.UpdateTaskStatusAction;
import com.weltedex.snrd.entities.model.actions.UpdateTaskStatusLocationAction;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UpdateTaskStatus extends TaskActionHandler<UpdateTaskStatus.UpdateTaskStatusParams> {
  private final LocationService locationSource;

  UpdateTaskStatus(WarrantRepository repository, LocationService locationSource) {
    super(repository);
    this.locationSource = locationSource;
  }

  @Override
  protected final void doApplyToTask(final Warrant warrant, final Task task, final UpdateTaskStatusParams params) {
    task.setStatus(params.status);

    final UpdateTaskStatusAction statusUpdate;
    if (params instanceof FinishTaskParams) {
      MaterialUsageList usages = ((FinishTaskParams) params).materials;
      // UNAVAILABLE is checked by identity because its iterator throws. In that case every task
      // material is set to zero used instead of reading usages.
      if (usages == MaterialUsageList.UNAVAILABLE){
        for (Material mat : task.getMaterials()) {
          mat.setUsedAmount(new BigDecimal(0));
        }
      } else {
        // Each usage sets the used amount on task materials with the same id. For example, a usage
        // of 2.5 for material 7 sets 2.5 on material 7, and materials with no usage keep their
        // earlier amount. EMPTY changes nothing.
        for (MaterialUsage usage : usages) {
          for (Material mat : task.getMaterials()) {
            if (mat.getId() == usage.MaterialId) {
              mat.setUsedAmount(usage.Used);
            }
          }
        }
      }
      // The action captures a fresh MaterialUsageList built from the task materials after the
      // amounts above were written, so it records the id and used amount of every task material.
      statusUpdate = new FinishTaskStatusAction(warrant.getKey(), Calendar.getInstance(), task.getKey(), params.status, new MaterialUsageList(task.getMaterials()));
    } else if (params instanceof StartTaskParams) {
      statusUpdate = new UpdateTaskStatusAction(warrant.getKey(), Calendar.getInstance(), task.getKey(), params.status);
    } else {
      // Only StartTaskParams and FinishTaskParams are handled; canRun admits only these, and any
      // other type throws here.
      throw new RuntimeException(String.format("Params %s is not supported", params));
    }

    warrant.addAction(statusUpdate);

    // Tasks not deleted, in a supported status, register a listener that replaces any earlier one.
    if (!task.isDeleted() && UpdateTaskStatusLocationAction.isStatusSupported(params.status)) {
      locationSource.setListener(new LocationService.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
          // A null location is skipped. Otherwise the warrant is looked up by its key through
          // subscribeWarrants, and the captured task key and status are used.
          if (location != null) {
            repository.subscribeWarrants(WarrantSpecification.withCodes(new String[]{warrant.getKey()}), new rx.functions.Action1<Collection<Warrant>>() {
              @Override
              public void call(Collection<Warrant> data) {
                for(Warrant target: data){
                  final Task matchedTask = FluentIterable.from(target.getTasks()).firstMatch(new Predicate<Task>() {
                    @Override
                    public boolean apply(Task t) {
                      // Tasks are matched by key, so the action lands on the task as held in each
                      // delivered warrant.
                      return t != null && t.getKey().equals(task.getKey());
                    }
                  }).orNull();
                  // A task gone from the warrant gets no location action.
                  if (matchedTask == null) continue;
                  target.addAction(new UpdateTaskStatusLocationAction(target.getKey(), Calendar.getInstance(), matchedTask.getKey() , params.status, location));
                }
              }
            }, null ,null);
          }
        }
      });
    }
  }

  @Override
  protected boolean canRun(UpdateTaskStatusParams param) {
    // Both the params type check and the base class check must pass.
    return (param instanceof StartTaskParams || param instanceof FinishTaskParams) && super.canRun(param);
  }

  /**
   * Status carrier shared by start and finish requests. Its constructor is protected, so status
   * values come from the subclasses: InProgress for start, Done or Failed for finish.
   */
  public static class UpdateTaskStatusParams extends TaskActionParams {

    public final Task.Status status;

    protected UpdateTaskStatusParams(Specification<Warrant> warrantRef, Specification<Task> taskRef, Task.Status status) {
      super(warrantRef, taskRef);
      this.status = status;
    }
  }

  public static class StartTaskParams extends UpdateTaskStatusParams {
    public StartTaskParams(Specification<Warrant> warrantRef, Specification<Task> taskRef) {
      super(warrantRef, taskRef, Task.Status.InProgress);
    }
  }

  public static class FinishTaskParams extends UpdateTaskStatusParams {

    public final MaterialUsageList materials;

    public FinishTaskParams(Specification<Warrant> warrantRef, Specification<Task> taskRef, boolean isSuccess, MaterialUsageList materials) {
      // isSuccess true maps to Done, and false maps to Failed.
      super(warrantRef, taskRef, isSuccess ? Task.Status.Done : Task.Status.Failed);
      this.materials = materials;
    }
  }

  /**
   * Serializable list of material id and used amount pairs. Iteration follows the order of the
   * source collection; for the HashMap constructor that is the map's own order.
   */
  public static class MaterialUsageList implements Iterable<MaterialUsage>, Serializable {

    @Override
    public Iterator<MaterialUsage> iterator() {
      return usages.iterator();
    }

    /**
     * EMPTY holds no usages. UNAVAILABLE is a marker whose iterator throws, so callers must
     * compare against it before iterating.
     */
    public static final MaterialUsageList EMPTY = new MaterialUsageList();
    public static final MaterialUsageList UNAVAILABLE = new MaterialUsageList(){
      @Override
      public Iterator<MaterialUsage> iterator() {
        throw new UnsupportedOperationException();
      }
    };

    private ArrayList<MaterialUsage> usages = new ArrayList<>();

    private MaterialUsageList(){ }

    public MaterialUsageList(Iterable<Material> materials){
      for(Material m: materials){
        usages.add(new MaterialUsage(m.getId(), m.getUsedAmount()));
      }
    }

    /**
     * Each map entry becomes one usage, with the key as material id and the value as amount used.
     */
    public MaterialUsageList(HashMap<Long, BigDecimal> materials) {
      for(Map.Entry<Long, BigDecimal> e: materials.entrySet()){
        usages.add(new MaterialUsage(e.getKey(), e.getValue()));
      }
    }
  }
}
