/*
 * Loads and edits one appointment's procedure and sends it for release. update resolves the
 * procedure summary from the list model's cache and starts a details load; onComplete stores the
 * details and server flags and applies any treatment actions requested before they arrived. The
 * dispatch flow runs startDispatch, which either marks the procedure as omitted or fetches users
 * and service points for the listener to choose from, then dispatch with the chosen values.
 * Treatment action edits change the loaded details in place and notify through updated(), and the
 * results of remote calls reach the registered listener.
 */
package com.melrora.bl.models;

import com.melrora.bl.operations.AppointmentOperation;
import com.melrora.bl.operations.CancelReleaseProcedureOperation;
import com.melrora.bl.operations.MarkProcedureOperation;
import com.melrora.bl.operations.ProcedureDispatchersOperation;
import com.melrora.bl.operations.ReleaseProcedureOperation;
import com.melrora.dto.MarkProcedureAsOmittedRequest;
import com.melrora.dto.ProcedureDetails;
import com.melrora.dto.ProcedureInfo;
import com.melrora.dto.ProcedureReleaseResult;
import com.melrora.dto.ProcedureTreatmentAction;
import com.melrora.dto.ReleaseProcedureRequest;
import com.melrora.dto.ServicePointInfo;
import com.melrora.dto.TreatmentAction;
import com.melrora.dto.UserInfo;
import com.melrora.services.ISanatoriumServiceClient;
import com.melrora.services.operations.BaseOperationListener;
import com.melrora.services.operations.Operation;
import com.melrora.services.operations.OperationProcessor;
import com.melrora.services.operations.SingleResultOperation;

import java.util.ArrayList;
import java.util.List;

public class AppointmentModel extends SanatoriumServiceModel {
	/**
	 * Longest action name shown in full; longer names are cut to this many characters plus an
	 * ellipsis.
	 */
	private static int maxNameLength = 60;
	private AppointmentsModel listModel;
	private ProcedureDetails procedureDetails;
	private String currencySymbol;
	private ProcedureInfo procedureInfo;
	private boolean isProcedureOmittedMarkSupported;
	/**
	 * When set, startDispatch marks the procedure omitted and dispatch does nothing.
	 */
	private boolean isMarkProcedureAsOmitted;
	private boolean isUndispatchedReleaseRequiresServicePoint;

    /**
     * Action ids requested before the details loaded; onComplete applies and then clears them.
     */
    private ArrayList<Long> addedActionsIds;

	private String releaseComment;

	public AppointmentModel(ISanatoriumServiceClient service, AppointmentsModel listModel) {
		super(service);
        addedActionsIds = new ArrayList<>();
		this.isMarkProcedureAsOmitted = false;
		this.isProcedureOmittedMarkSupported = false;
		this.isUndispatchedReleaseRequiresServicePoint = false;
		this.listModel = listModel;
	}

	public void update(final long prescriptionId, final long scheduleItemId) {
		// Reloads when nothing is loaded yet or a different prescription is requested; otherwise
		// it only notifies with the cached data.
		if (procedureDetails == null || prescriptionId != this.procedureInfo.PrescriptionId) {
			getOperationProcessor().process(new SingleResultOperation<ProcedureInfo>() {
				@Override
				protected ProcedureInfo executeWithResult() {
					// Reads the list model's cache, yielding null when that list is not loaded or
					// has no matching item.
					return listModel.getById(prescriptionId, scheduleItemId);
				}
			}, new BaseOperationListener() {
				@Override
				public void onComplete(Operation operation) {
					procedureInfo = ((SingleResultOperation<ProcedureInfo>) operation).getResult();
					updated();
				}
			});
			// Its result is stored by onComplete below, not by an inline listener.
			getOperationProcessor().process(new AppointmentOperation(getService(), prescriptionId, scheduleItemId));
		} else
			updated();
	}

	@Override
	public void onComplete(Operation operation) {
		if (operation instanceof AppointmentOperation) {
			AppointmentOperation appointmentOp = (AppointmentOperation) operation;
			procedureDetails = appointmentOp.getProcedureDetails();
			// Made non-null before the queued actions are added and before later edits append to
			// it.
			if (procedureDetails.TreatmentActions == null) {
				procedureDetails.TreatmentActions = new ArrayList<>();
			}

			// apply actions that were added before the details were loaded
			if (addedActionsIds.size() > 0) {
				long[] addIds = new long[addedActionsIds.size()];
				int id = 0;
				for (long actionId : addedActionsIds) {
					addIds[id++] = actionId;
				}
				// The details are set by now, so addTreatmentAction applies the ids instead of
				// queueing them again.
				addTreatmentAction(addIds);
				addedActionsIds.clear();
			}
			currencySymbol = appointmentOp.getCurrencySymbol();
			isProcedureOmittedMarkSupported = appointmentOp.getIsProcedureOmittedMarkSupported();
			isUndispatchedReleaseRequiresServicePoint = appointmentOp.getIsUndispatchedReleaseRequiresServicePoint();
		}
		// Base handling runs after the fields are stored.
		super.onComplete(operation);
	}

	public boolean getIsProcedureOmittedMarkSupported() { return isProcedureOmittedMarkSupported;}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public ProcedureDetails getProcedureDetails() {
		return procedureDetails;
	}

	public ProcedureInfo getProcedureInfo() {
		return procedureInfo;
	}

	public void startDispatch() {
		if (isMarkProcedureAsOmitted) {
			markProcedureAsOmitted();
		} else {
			// The flag from the last details load tells the dispatchers query whether a service
			// point is required.
			ProcedureDispatchersOperation oper =
					new ProcedureDispatchersOperation(getService(), isUndispatchedReleaseRequiresServicePoint,
							getProcedureInfo().ServiceItemId, getProcedureInfo().ServicePointId);
			getOperationProcessor().process(oper, new BaseOperationListener() {
				@Override
				public void onComplete(Operation operation) {
					ProcedureDispatchersOperation dispatchersOperation = (ProcedureDispatchersOperation) operation;
					// Callbacks call the listener without a null check, so setListener must be
					// called before any operation finishes.
					listener.pickDispatchUsers(dispatchersOperation.getUsers(), dispatchersOperation.getServicePoints());
				}
			});
		}
	}

	public void cancelRelease() {
		// Only the procedure summary is filled in; users, service point, actions, referrals and
		// comment are null or zero and the flag is false.
		ReleaseProcedureRequest param = new ReleaseProcedureRequest(procedureInfo, null, 0, null, 0, null, false);
		getOperationProcessor().process(new CancelReleaseProcedureOperation(getService(), param), new BaseOperationListener() {
			@Override
			public void onComplete(Operation operation) {
				ProcedureReleaseResult result = ((CancelReleaseProcedureOperation) operation).getResult();
				// Any code other than success is reported as an error.
				if (!ProcedureReleaseResult.ReleaseCodeSuccess.equals(result.Code))
					listener.procedureReleaseError(result);
				else {
					listener.procedureReleaseCanceled(result);
				}
			}
		});
	}

	public void markProcedureAsOmitted() {
		MarkProcedureAsOmittedRequest param = new MarkProcedureAsOmittedRequest(procedureInfo);
		getOperationProcessor().process(new MarkProcedureOperation(getService(), param), new BaseOperationListener() {
			@Override
			public void onComplete(Operation operation) {
				boolean result = ((MarkProcedureOperation) operation).getResult();
				// A false result reaches no listener.
				if (result) {
					listener.markProcedureAsOmittedCompletedSuccessfully();
				}
			}
		});
	}

	@Override
	public void onCancelled(OperationProcessor processor, Operation operation) {
        // Only a cancelled release is reported; other cancellations just get the base handling.
        if(operation instanceof ReleaseProcedureOperation)
            this.listener.dispatchCancelled();
		super.onCancelled(processor, operation);
	}

	public void dispatch(long[] userId, long servicePointId, int insuranceReferralsQuantity, boolean canRelease) {

		if (isMarkProcedureAsOmitted) {
			return;
		} else {
			// Sends the current treatment actions and release comment together with the chosen
			// users and service point.
			ReleaseProcedureRequest param = new ReleaseProcedureRequest(procedureInfo, userId, servicePointId, procedureDetails.TreatmentActions,
					insuranceReferralsQuantity, releaseComment, canRelease);
			getOperationProcessor().process(new ReleaseProcedureOperation(getService(), param), new BaseOperationListener() {
				@Override
				public void onComplete(Operation operation) {
					ProcedureReleaseResult result = ((ReleaseProcedureOperation) operation).getResult();
					// The server's copy replaces the local details and summary before any listener
					// runs, so listeners read the updated state.
					procedureDetails = result.ProcedureDetails;
					procedureInfo = result.ProcedureInfo;
					updated();
					// Confirmation-needed is checked first, then any other non-success code is an
					// error, and only success completes.
					if (ProcedureReleaseResult.ReleaseCodeConfirmationNeeded.equals(result.Code))
						listener.procedureReleaseNeedsConfirmation(result);
					else if (!ProcedureReleaseResult.ReleaseCodeSuccess.equals(result.Code))
						listener.procedureReleaseError(result);
					else {
						listener.procedureReleaseComplete(result);
					}
				}
			});
		}
	}

	public void addTreatmentAction(long[] ids) {
		if (procedureDetails != null) {
			for (long id : ids) {

				// Only ids found among the applicable actions are added, each as a new entry built
				// from the first match; unknown ids are skipped and a repeated id adds a second
				// entry.
				for (TreatmentAction treatmentAction : procedureDetails.ApplicableTreatmentActions) {
					if (treatmentAction.Id == id) {
						if (procedureDetails.TreatmentActions == null)
							procedureDetails.TreatmentActions = new ArrayList<>();
						procedureDetails.TreatmentActions.add(new ProcedureTreatmentAction(0, 1, treatmentAction));
						break;
					}
				}
			}
			// Set even when no id matched.
			getProcedureDetails().CanDoAction = true;
			updated();
		} else {
			// Details are not loaded yet, so the ids wait in the queue for onComplete.
			for (long id : ids) {
                addedActionsIds.add(id);
			}
		}
	}

	public void removeTreatmentAction(long id) {
		// Removes only the first entry with that action id; with no match it still notifies.
		for(int i = 0; i < procedureDetails.TreatmentActions.size(); ++i){
			if(procedureDetails.TreatmentActions.get(i).TreatmentAction.Id == id){
				procedureDetails.TreatmentActions.remove(i);
				break;
			}
		}
		updated();
	}

	public void setListener(AppointmentModelListener listener) {
		this.listener = listener;
	}

	private AppointmentModelListener listener;

	public interface AppointmentModelListener {
		void procedureReleaseCanceled(ProcedureReleaseResult result);

		void markProcedureAsOmittedCompletedSuccessfully();

		void pickDispatchUsers(List<UserInfo> users, List<ServicePointInfo> servicePoints);

		void procedureReleaseComplete(ProcedureReleaseResult result);

		void procedureReleaseError(ProcedureReleaseResult result);

		void procedureReleaseNeedsConfirmation(ProcedureReleaseResult result);

		void dispatchCancelled();
	}

	public List<TreatmentAction> getApplicableTreatmentActions() {
		ArrayList<TreatmentAction> availableActions = new ArrayList<TreatmentAction>();
		ProcedureDetails pd = getProcedureDetails();
		// Returns the applicable actions not already added: with A, B and C applicable and B
		// added, the result is A and C.
		for (TreatmentAction action : pd.ApplicableTreatmentActions) {
			boolean founded = false;
			ArrayList<ProcedureTreatmentAction> existActions = getProcedureDetails().TreatmentActions;
			if (existActions != null) {
				for (ProcedureTreatmentAction existAction : existActions) {
					if (existAction.TreatmentAction.Id == action.Id) {
						founded = true;
						break;
					}
				}
			}
			if (!founded) {
				// A shortened copy, so the name kept in the details stays whole.
				if (action.Name.length() > maxNameLength) {
					// A 75-character name becomes its first 60 characters plus "...", 63 in all;
					// the id, prices and payment method carry over.
					TreatmentAction shortened = new TreatmentAction(action.Id,
							action.Name.substring(0, maxNameLength) + "...", action.UnitPrice, action.PaymentMethodName);
					shortened.OriginalUnitPrice = action.OriginalUnitPrice;
					action = shortened;
				}
				availableActions.add(action);
			}
		}
		return availableActions;
	}

	public String getReleaseComment() {
		return releaseComment;
	}

	public void setReleaseComment(String releaseComment) {
		this.releaseComment = releaseComment;
	}

	/**
	 * Chooses between the omitted-mark path and the normal release for startDispatch and dispatch.
	 */
	public void setMarkForProcedure(boolean isChecked) {
		isMarkProcedureAsOmitted = isChecked;
	}
}
