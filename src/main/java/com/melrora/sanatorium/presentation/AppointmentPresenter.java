/*
 * Drives the appointment screen: the constructor registers the presenter as listener of view and
 * model and asks the model to load one prescription and schedule item, and every modelUpdated
 * rebuilds an AppointmentViewModel and recomputes whether dispatch is enabled. Releasing is a
 * stepwise exchange: pickDispatchUsers stores the candidate users and service points and calls
 * dispatch(), which asks the view for one user per dispatcher role and then for a service point,
 * each pick callback re-entering dispatch() until it can call model.dispatch. Release results
 * arrive through the procedureRelease* callbacks, which clear isDispatching. ShouldRemove and
 * confirmResult share selectedTreatmentActionId across the removal dialog.
 */
package com.melrora.sanatorium.presentation;

import android.content.SharedPreferences;

import com.melrora.android.mvp.presenters.ModelPresenter;
import com.melrora.android.mvp.presenters.ProgressPresenter;
import com.melrora.android.mvp.viewmodels.ListItemViewModel;
import com.melrora.android.mvp.views.NotificationsView;
import com.melrora.bl.models.AppointmentModel;
import com.melrora.bl.operations.AppointmentOperation;
import com.melrora.bl.operations.ProcedureDispatchersOperation;
import com.melrora.bl.operations.ReleaseProcedureOperation;
import com.melrora.dto.ProcedureDetails;
import com.melrora.dto.ProcedureInfo;
import com.melrora.dto.ProcedureReleaseResult;
import com.melrora.dto.ProcedureTreatmentAction;
import com.melrora.dto.ServicePointInfo;
import com.melrora.dto.UserInfo;
import com.melrora.sanatorium.viewmodels.AppointmentViewModel;
import com.melrora.sanatorium.viewmodels.CommentChangeListener;
import com.melrora.sanatorium.viewmodels.ProcedureTreatmentActionViewModel;
import com.melrora.sanatorium.views.IAppointmentView;

import java.util.ArrayList;
import java.util.List;

public class AppointmentPresenter extends ModelPresenter<IAppointmentView, AppointmentModel>
		implements IAppointmentView.Listener, AppointmentModel.AppointmentModelListener, ListItemViewModel.OnClickListener, CommentChangeListener, ProcedureTreatmentActionViewModel.IProcedureTreatmentActionQuantityListener, NotificationsView.NotificationViewListener {
	/**
	 * Mirrors the omitted-mark checkbox; while true, refreshDispatchEnabled forces dispatch on
	 * whatever the other checks say.
	 */
	private boolean isMarkProcedureAsOmitted = false;

    private SharedPreferences sharedPreferences;
    /**
     * Recomputed on every model update; when true, the first user is taken without asking and
     * model.dispatch is told to only start the release.
     */
    private boolean onlyStartReleaseProcedure;

    private List<UserInfo> users;
    /**
     * User ids picked so far, in role order; recreated in pickDispatchUsers and copied into a long
     * array by dispatch.
     */
    private ArrayList<Long> pickedUsers;
    private ArrayList<String> dispatchRoles;

	private List<ServicePointInfo> servicePoints;
    /**
     * Zero-based index of the role being filled; dispatch keeps asking for users while it is below
     * totalDispatchRoles.
     */
    private int currentDispatchRole;
    private int totalDispatchRoles;
    private String currentDispatchRoleName;
	/**
	 * Zero means no service point chosen, and dispatch asks for one only while it is zero.
	 */
	private long selectedServicePointId;
    /**
     * Procedure count from startDispatch, passed unchanged to model.dispatch.
     */
    private int releaseCount;
    /**
     * True from startDispatch until a completion, cancel, error or omitted callback, and keeps
     * dispatch disabled meanwhile.
     */
    private boolean isDispatching;
    /**
     * True for a procedure already started; then service point picking is skipped and the
     * procedure's own ServicePointId is used.
     */
    private boolean isReleaseProcedureStarted;

    private boolean isEmptyTreatmentActionsChecked;
    /**
     * Id awaiting removal confirmation; confirmResult resets it to -1 after handling an answer.
     */
    private long selectedTreatmentActionId;
    
    private boolean shouldCheckOnEmptyTreatmentActions() {
        // A missing CheckTreatmentActions preference counts as true, and the check applies only
        // when the procedure has applicable treatment actions.
        return sharedPreferences.getBoolean("CheckTreatmentActions", true)
                && hasApplicableTreatmentActions();
    }

    private boolean hasApplicableTreatmentActions() {
        ProcedureDetails details = getModel().getProcedureDetails();
        return details != null
                && details.ApplicableTreatmentActions != null
                && details.ApplicableTreatmentActions
                        .size() > 0;
    }

    // иногда процедуру нужно только начать
    private boolean mustOnlyStartReleaseProcedure()
    {
        ProcedureDetails details = getModel().getProcedureDetails();
        // Calling equals on the literal keeps a null action name from throwing; the procedure
        // needs only starting when its action is the start action and CanDoAction is set.
        return details != null && "Начать".equals(details.getActionName())
                && details.CanDoAction;
    }

    private boolean shouldShowCancelStartedProcedure() {
		ProcedureDetails details = getModel().getProcedureDetails();
		// A started procedure is recognised by the finish action name together with CanDoAction.
		return details != null && "Завершить".equals(details.getActionName())
				&& details.CanDoAction;
	}

    private boolean hasSelectedTreatmentActions() {
        ProcedureDetails details = getModel().getProcedureDetails();
        return details != null
                && details.TreatmentActions != null
                && details.TreatmentActions
                        .size() > 0;
    }

    public AppointmentPresenter(IAppointmentView view, AppointmentModel model,
            long prescriptionId, long scheduleItemId, SharedPreferences sharedPreferences) {
        super(view, model);
        // Shows progress for the appointment load, the release and the dispatcher lookup.
        getModel().getOperationProcessor().addListener(new ProgressPresenter(getView(), 
        		AppointmentOperation.class, 
        		ReleaseProcedureOperation.class,
        		ProcedureDispatchersOperation.class
        		));
        getView().setListener(this);
        getModel().setListener(this);
        getModel().update(prescriptionId, scheduleItemId);
        this.sharedPreferences = sharedPreferences;
        this.onlyStartReleaseProcedure = false;
    }

	@Override
	public void modelUpdated() {
		ProcedureInfo procedureInfo = getModel().getProcedureInfo();
		// Nothing is shown until procedure info has loaded.
		if (procedureInfo != null) {
			// The view asks for an explicit empty-actions choice only when the check applies and
			// no treatment action is selected yet.
			boolean checkEmptyTreatmentActions= shouldCheckOnEmptyTreatmentActions() && !hasSelectedTreatmentActions();
            onlyStartReleaseProcedure = mustOnlyStartReleaseProcedure();
            isReleaseProcedureStarted = shouldShowCancelStartedProcedure();

            AppointmentViewModel viewModel = new AppointmentViewModel(procedureInfo, getModel().getProcedureDetails(),
                    getModel().getReleaseComment(), getModel()
                    .getCurrencySymbol(), getModel().getIsProcedureOmittedMarkSupported(), checkEmptyTreatmentActions,
                    isReleaseProcedureStarted, this, this, this);
            getView().update(viewModel);

			refreshDispatchEnabled();
		}
	}

    @Override
    public void procedureReleaseComplete(ProcedureReleaseResult result) {
        getView().showMessage(result.Message);
        getView().dispatchComplete();
        isDispatching = false;
	}

	@Override
	public void procedureReleaseCanceled(ProcedureReleaseResult result) {
		getView().showMessage(result.Message);
		getView().dispatchComplete();
		isDispatching = false;
		// Unlike completion, re-runs modelUpdated so the screen and dispatch state follow the
		// procedure again.
		modelUpdated();
	}

	@Override
	public void procedureReleaseNeedsConfirmation(ProcedureReleaseResult result) {
		getView().confirm("Отпуск процедуры", result.Message,
				new NotificationsView.NotificationViewListener() {

					@Override
					public void confirmResult(boolean confirmed) {
						if (confirmed) {
							// Confirming repeats the model's startDispatch request.
							getModel().startDispatch();
						}
					}
				});
	}

    @Override
	public void onCommentChanged(String comment) {
        getModel().setReleaseComment(comment);
	}

	@Override
	public void pickDispatchUsers(List<UserInfo> users,
			List<ServicePointInfo> servicePoints) {
        this.users = users;
		this.servicePoints = servicePoints;

        ProcedureInfo procedureInfo = getModel().getProcedureInfo();
        // A nonzero ServicePointId preselects the room, so dispatch never asks for one.
        if (procedureInfo.ServicePointId != 0) {
            // если в назначении указан кабинет (ServicePointId), то
            // используем его
            this.selectedServicePointId = procedureInfo.ServicePointId;
        }

        dispatchRoles = getModel().getProcedureDetails().Dispatchers;

        pickedUsers = new ArrayList<Long>();

        // users.get(0) needs at least one user; with exactly one, or when only starting, that user
        // is taken without a dialog.
        if (onlyStartReleaseProcedure || users.size() == 1) {
            pickedUsers.add(users.get(0).UserId);
        }

        // Role picking restarts at the first role on every call.
        currentDispatchRole = 0;
        if (dispatchRoles == null || dispatchRoles.size() == 0) {
            // если название должности не задано,
            // то присвоим его по-умолчанию и установим
            // общее кол-во позиций = 1
            totalDispatchRoles = 1;
            currentDispatchRoleName = "Отпускающий специалист";
        } else {
            currentDispatchRoleName = dispatchRoles.get(currentDispatchRole);
            totalDispatchRoles = dispatchRoles.size();
        }

        dispatch();
    }

	@Override
	public void procedureReleaseError(ProcedureReleaseResult result) {
		getView().showMessage("Произошла ошибка при отпуске процедуры",
				result.Message, null);
        isDispatching = false;
	}

	@Override
	public void markProcedureAsOmittedCheckedChange(boolean checked) {
		isMarkProcedureAsOmitted = checked;
		getModel().setMarkForProcedure(checked);
		getModel().updated();
	}

	@Override
	public void markProcedureAsOmittedCompletedSuccessfully() {
		getView()
				.showMessage(
						"Пациент не явился, запись выполнена");
		getView().dispatchComplete();
        isDispatching = false;
	}

	/**
	 * Advances the picking sequence by one step and submits once nothing is missing. Example:
	 * three users, two roles, a non-empty service point list and no preset room: role 1 is asked,
	 * then role 2, then the room, and model.dispatch receives two user ids. With a single user the
	 * role branch never runs and pickedUsers holds that one id whatever the role count.
	 */
	private void dispatch() {
        if (currentDispatchRole < totalDispatchRoles && users.size() > 1 && !onlyStartReleaseProcedure) {
            // пользователей больше одного,
            // значит нужно выбрать исполнителя для текущей должности
            getView().pickDispatchUser(currentDispatchRoleName, (currentDispatchRole + 1),
                    totalDispatchRoles, users);
        } else if (servicePoints != null && servicePoints.size() > 0
                && selectedServicePointId == 0 && !isReleaseProcedureStarted) {
            // список кабинетов не пуст и ни один кабинет не выбран,
            // значит выбираем
            getView().pickServicePoint(servicePoints);
        } else {
            // если все выбрано, то можно приступать к назначению исполнителей

            long[] userIds = new long[pickedUsers.size()];
            for (int i = 0; i < userIds.length; ++i)
                userIds[i] = pickedUsers.get(i);

            // A started procedure keeps its own service point instead of a picked or preset one.
            if (isReleaseProcedureStarted)
                selectedServicePointId = getModel().getProcedureInfo().ServicePointId;

            getModel().dispatch(userIds, selectedServicePointId, releaseCount, onlyStartReleaseProcedure);
        }
    }

	@Override
	public void cancelRelease() {
		getModel().cancelRelease();
	}

	@Override
	public void dispatchUserPicked(long userId) {
        pickedUsers.add(userId);
        currentDispatchRole++;
        // With no role list the name stays at the default, while the counter still grows past
        // totalDispatchRoles so dispatch moves on.
        if (dispatchRoles != null && currentDispatchRole < dispatchRoles.size())
            currentDispatchRoleName = dispatchRoles.get(currentDispatchRole);
        dispatch();
    }

    @Override
    public void dispatchServicePointPicked(long servicePointId) {
        selectedServicePointId = servicePointId;
        dispatch();
    }

    @Override
    public void startDispatch(int procedureCount) {
        releaseCount = procedureCount;
		getModel().startDispatch();
        // Setting the flag before the refresh disables dispatch, unless the omitted mark forces it
        // on.
        isDispatching = true;
        refreshDispatchEnabled();
	}

	@Override
	public void dispatchCancelled() {
        // Role progress restarts so the next attempt begins with the first role; pickedUsers is
        // rebuilt in pickDispatchUsers.
        currentDispatchRole = 0;
        isDispatching = false;
		refreshDispatchEnabled();
	}

	@Override
	public void addTreatmentAction(long[] treatmentActionIds) {
		getModel().addTreatmentAction(treatmentActionIds);
	}

	@Override
	public void emptyTreatmentActionsCheckedChange(boolean isChecked) {
		// refreshDispatchEnabled treats a checked box as satisfying the treatment-action check.
		isEmptyTreatmentActionsChecked = isChecked;
		getModel().updated();
	}

	@Override
	public void addTreatmentActionsClicked() {
		getView().addTreatmentAction(getModel().getApplicableTreatmentActions());
	}
	
	@Override
	public void clicked() {
		getView().addTreatmentAction(getModel().getApplicableTreatmentActions());
	}

	/**
	 * Suspended procedures skip all other rules. Otherwise dispatch is enabled when the procedure
	 * is not released, no dispatch is running, and either the check does not apply or actions are
	 * selected or the empty box is checked; the omitted mark then forces it on, and CanDoAction
	 * false forces it off. Example: unreleased, idle, check applies, nothing selected, box
	 * unchecked gives disabled; marking omitted enables it.
	 */
	private void refreshDispatchEnabled() {
		ProcedureInfo procedureInfo = getModel().getProcedureInfo();
		ProcedureDetails procedureDetails = getModel().getProcedureDetails();
		if (procedureInfo != null && procedureInfo.IsSuspended) {
			getView().setSuspended();
		} else {
		    if (procedureInfo != null) {
    			boolean allTreatmentActionsSetted = hasSelectedTreatmentActions() || isEmptyTreatmentActionsChecked;
                boolean dispatchEnabled = !procedureInfo.IsReleased && !isDispatching
                        && (!shouldCheckOnEmptyTreatmentActions() || allTreatmentActionsSetted);
                getView().setDispatchEnabled(dispatchEnabled);
		    }
			// These overrides run even while procedureInfo is still null.
			if (isMarkProcedureAsOmitted) {
				getView().setDispatchEnabled(true);
			} else if (procedureDetails != null && !procedureDetails.CanDoAction) {
				getView().setDispatchEnabled(false);
			}
		}
	}

	@Override
	public void ShouldRemove(ProcedureTreatmentAction treatmentAction) {
		// The presenter is the dialog listener, so the answer comes back to confirmResult, which
		// reads the id stored below.
		getView().confirm(String.format("Вы действительно хотите убрать %s?", treatmentAction.TreatmentAction.Name), "", this);
		selectedTreatmentActionId = treatmentAction.TreatmentAction.Id;
	}

	@Override
	public void confirmResult(boolean confirmed) {
		if (selectedTreatmentActionId != -1) {
			if (confirmed) {
				getModel().removeTreatmentAction(selectedTreatmentActionId);
			}
			// Reset after either answer so a later confirmation cannot remove the same action.
			selectedTreatmentActionId = -1;
		}
	}
}
