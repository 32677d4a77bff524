/*
 * Flags each warrant matched by the params' specification as in jeopardy and records a
 * MakeWarrantJeopardyAction with the warrant's key, the current time and the given reason. Lookup,
 * the io scheduler and error delivery come from WarrantUseCase, which calls applyTo once per
 * matched warrant.
 */
package com.weltedex.snrd.warrant.usecase;

import com.weltedex.snrd.sync.WarrantRepository;
import com.weltedex.snrd.specification.Specification;
import com.weltedex.snrd.entities.model.actions.MakeWarrantJeopardyAction;
import com.weltedex.snrd.entities.model.warrant.Warrant;

import java.util.Calendar;

public class JeopardyUseCase extends WarrantUseCase<JeopardyUseCase.JeopardyParams> {

    JeopardyUseCase(WarrantRepository warrantRepository) {
        super(warrantRepository);
    }

    @Override
    protected void applyTo(Warrant warrant, JeopardyParams params) {
        warrant.setJeopardy(true);
        warrant.addAction(new MakeWarrantJeopardyAction(warrant.getKey(), Calendar.getInstance(), params.reason));
    }

    public static class JeopardyParams extends WarrantParams {
        private final String reason;

        public JeopardyParams(Specification<Warrant> specification, String reason) {
            super(specification);

            this.reason = reason;
        }
    }
}
