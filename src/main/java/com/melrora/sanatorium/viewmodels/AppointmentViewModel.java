/*
 * Wraps one procedure and its optional details as a list item, keyed by prescription id and titled
 * with the patient name. getExpandableListForProcedure drives AppointmentPresenterBuildHelper
 * through a fixed section order and then updates the add-action and empty-actions flags, so those
 * flags are meaningful only after that call. It also listens to the comment row: an edit updates
 * the stored release comment, which seeds the row on the next build, and is forwarded to the outer
 * listener.
 */
package com.melrora.sanatorium.viewmodels;

import com.melrora.android.mvp.viewmodels.ListItemViewModel;
import com.melrora.dto.MrTag;
import com.melrora.dto.ProcedureDetails;
import com.melrora.dto.ProcedureInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AppointmentViewModel extends ListItemViewModel implements ListItemViewModel.OnClickListener, CommentChangeListener {
    private OnClickListener addTreatmentActionListener;
    /**
     * Starts false and is set true only by setStatuses.
     */
    private boolean showAddTreatmentAction = false;
    /**
     * The initial value comes from the constructor; setStatuses may clear it but never sets it.
     */
    private boolean shouldShowEmptyActionsCheckBox;
    private final CommentChangeListener commentChangeListener;
    private ProcedureTreatmentActionViewModel.IProcedureTreatmentActionQuantityListener quantityListener;
    private boolean shouldShowCancelStartedProcedure = false;

    private ProcedureInfo procedure;
    private ProcedureDetails details;
    private String currencySymbol;
    private boolean isProcedureOmittedMarkSupported;
    private String releaseComment;

    /**
     * procedure must be non-null because the super call reads it; details may be null.
     */
    public AppointmentViewModel(
            ProcedureInfo procedure,
            ProcedureDetails details,
            String releaseComment,
            String currencySymbol,
            boolean isProcedureOmittedMarkSupported,
            boolean shouldShowEmptyActionsCheckBox,
            boolean shouldShowCancelStartedProcedure,
            OnClickListener addTreatmentActionListener,
            CommentChangeListener commentChangeListener,
            ProcedureTreatmentActionViewModel.IProcedureTreatmentActionQuantityListener quantityListener) {
        super(procedure.PrescriptionId, true, procedure.PatientFullName);
        this.procedure = procedure;
        this.details = details;
        this.currencySymbol = currencySymbol;
        this.isProcedureOmittedMarkSupported = isProcedureOmittedMarkSupported;
        this.releaseComment = releaseComment;
        this.shouldShowEmptyActionsCheckBox = shouldShowEmptyActionsCheckBox;
        this.addTreatmentActionListener = addTreatmentActionListener;
        this.shouldShowCancelStartedProcedure = shouldShowCancelStartedProcedure;
        this.commentChangeListener = commentChangeListener;
        this.quantityListener = quantityListener;
    }

    public boolean isShouldShowEmptyActionsCheckBox() {
        return shouldShowEmptyActionsCheckBox;
    }

    public ProcedureInfo getProcedure() {
        return procedure;
    }

    public ProcedureDetails getDetails() {
        return details;
    }

    /**
     * Completion here means the procedure has been released.
     */
    public boolean isComplete() {
        return getProcedure().IsReleased;
    }

    public boolean isStarted() {
        return getProcedure().IsStarted;
    }

    public boolean isPatientOmitted() {
        return getProcedure().IsPatientOmitted;
    }

    public boolean isShowAddTreatmentAction() {
        return showAddTreatmentAction;
    }

    public boolean shouldShowCancelStartedProcedure() {
        return shouldShowCancelStartedProcedure;
    }

    /**
     * With details present, adding actions is enabled only when applicable actions exist and the
     * procedure is unreleased; otherwise the empty-actions checkbox is hidden. A released
     * procedure hides the checkbox even without details.
     */
    private void setStatuses() {
        if (details != null) {
            if (details.ApplicableTreatmentActions == null || isComplete()) {
                shouldShowEmptyActionsCheckBox = false;
            } else {
                showAddTreatmentAction = true;
            }
        }
        if (isComplete()) {
            shouldShowEmptyActionsCheckBox = false;
        }
    }

    /**
     * Builds a new map on each call. The details-dependent sections run only when details exist.
     * The comment section also needs an unreleased procedure and CanDoAction. Parameters come
     * before the dispatched section.
     */
    public Map<String, List<ListItemViewModel>> getExpandableListForProcedure() {
        AppointmentPresenterBuildHelper helper = new AppointmentPresenterBuildHelper(this,
                procedure, details, currencySymbol, quantityListener);

        helper.addSectionHeader();
        helper.addSectionPatientInfo();
        helper.addSectionParameters();
        helper.addSectionDispatched();
        helper.addSectionServicePointAndDoctor();

        if (details != null) {
            helper.addSectionTags();
            helper.addSectionTreatmentActions();
            helper.addSectionHistoryReleases();

            // комментарий
            if (!isComplete() && details.CanDoAction) {
                helper.addSectionComment();
            }
        }

        // Runs after the sections are built, so the flags reflect the current release state and
        // details.
        setStatuses();

        return helper.getResult();
    }

    public ArrayList<MrTag> getTags() {
        // Returns null when there are no details.
        return details == null ? null : details.Tags;
    }

    public Date getStartDateTime() {
        return getProcedure().StartDateTime;
    }

    public long getScheduleItemId() {
        return procedure.ScheduleItemId;
    }

    public String getReleaseComment() {
        return releaseComment;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public boolean getIsProcedureOmittedMarkSupported() {
        return isProcedureOmittedMarkSupported;
    }

    /**
     * Acts as this item's click handler and does nothing when no add listener was given.
     */
    @Override
    public void clicked() {
        if (addTreatmentActionListener != null) {
            addTreatmentActionListener.clicked();
        }
    }

    /**
     * Stores the text first, so a rebuilt comment row starts from it, then forwards it.
     */
    @Override
    public void onCommentChanged(String comment) {
        releaseComment = comment;
        if (commentChangeListener != null) {
            commentChangeListener.onCommentChanged(comment);
        }
    }
}
