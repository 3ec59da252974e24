/*
 * Shows one procedure appointment and passes user actions to an IAppointmentView.Listener, which
 * drives the screen back through the IAppointmentView and NotificationsView methods. update()
 * redraws the title, dispatch button, release-count picker, checkboxes, info text and expandable
 * list from an AppointmentViewModel. It also keeps the currency symbol and omitted-mark flag for
 * later calls. Dispatch runs as a series of dialogs: pickServicePoint and pickDispatchUser report
 * each choice or cancellation to the listener, and dispatchComplete closes the host activity.
 * Adding treatment actions goes out to SelectItemsActivity and comes back through
 * onActivityResult. Most widget fields are bound by the AppointmentCommonFragment_ subclass, so
 * binding and setListener must happen before any handler or update runs.
 */
package com.melrora.sanatorium.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.hrules.horizontalnumberpicker.HorizontalNumberPicker;
import com.melrora.android.mvp.adapters.BaseListAdapter;
import com.melrora.android.mvp.viewmodels.ListItemViewModel;
import com.melrora.android.mvp.views.NotificationsView;
import com.melrora.android.mvp.views.ProgressView;
import com.melrora.dto.ProcedureDetails;
import com.melrora.dto.ProcedureInfo;
import com.melrora.dto.ServicePointInfo;
import com.melrora.dto.TreatmentAction;
import com.melrora.dto.UserInfo;
import com.melrora.sanatorium.AppointmentActivity;
import com.melrora.sanatorium.R;
import com.melrora.sanatorium.SelectItemsActivity;
import com.melrora.sanatorium.listitems.SanatoriumListItemsFactory;
import com.melrora.sanatorium.viewmodels.AppointmentViewModel;
import com.melrora.sanatorium.viewmodels.StringHelper;
import com.melrora.sanatorium.views.IAppointmentView;
import com.melrora.services.operations.Operation;
import com.melrora.services.operations.OperationProcessor;

import java.util.HashMap;
import java.util.List;

public class AppointmentCommonFragment extends Fragment implements IAppointmentView, NotificationsView {
    protected ListView lvMain;
    protected Button btnDispatch;
    protected Button btnCancelRelease;
    protected Button btnAddTreatmentAction;
    /**
     * Shown only when the details allow multiple releases; btnDispatch passes its current value to
     * startDispatch.
     */
    protected HorizontalNumberPicker npReleaseCount;
    protected CheckBox cbWOTreatmentActions;
    protected CheckBox cbMarkProcedureAsOmitted;
    protected ExpandableListView expandableListView;
    protected TextView tvPatientOmitted;
    protected TextView tvInfoMessage;


    /**
     * Every handler and dialog callback uses this without a null check, so setListener must run
     * before the user can interact or update shows the empty-actions checkbox.
     */
    private IAppointmentView.Listener listener;
    private BaseListAdapter<ListItemViewModel> mainListAdapter;
    private MyExpandableListAdapter expandableListListAdapter;
    /**
     * True while the empty-actions checkbox is visible and has already been reset once; update
     * clears it when it hides the box, so the next time the box appears it is reset again.
     */
    private boolean isCheckboxInitialized;
    /**
     * Captured on each update and used by addTreatmentAction to format prices, so that method
     * depends on update having run first.
     */
    private String currencySymbol;
    private boolean isProcedureOmittedMarkSupported;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appointment_common, container, false);

        lvMain = view.findViewById(R.id.lvMain);
        // Looked up in the activity's hierarchy rather than the inflated view; the subclass later
        // replaces it with the lookup from this fragment's own view.
        expandableListView = (ExpandableListView) getActivity().findViewById(R.id.expandableListView);

        lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose view implements OnClickListener handle their own tap; taps on other
                // rows are ignored.
                if (view instanceof View.OnClickListener) {
                    ((View.OnClickListener) view).onClick(view);
                }
            }
        });

        // Created only here, so update treats a null adapter as a sign that the view does not
        // exist yet.
        mainListAdapter = new BaseListAdapter<ListItemViewModel>(getActivity(), new SanatoriumListItemsFactory());
        lvMain.setAdapter(mainListAdapter);
        return view;
    }


    protected void btnDispatch() {
        listener.startDispatch(npReleaseCount.getValue());
    }

    protected void btnCancelRelease() {
        listener.cancelRelease();
    }

    protected void cbWOTreatmentActions() {
        listener.emptyTreatmentActionsCheckedChange(cbWOTreatmentActions.isChecked());
    }

    protected void cbMarkProcedureAsOmitted() {
        listener.markProcedureAsOmittedCheckedChange(cbMarkProcedureAsOmitted.isChecked());
    }

    @Override
    public void update(AppointmentViewModel model) {
        // Returns without changes for a null model, before the view has been created, or once the
        // fragment is detached from its activity.
        if (model == null)
            return;
        if (mainListAdapter == null) return;
        if (getActivity() == null) return;

        getActivity().setTitle(model.getProcedure().ServicePointName);

        // Rebuilt on every update, so group expansion is reset each time.
        createExpandableAdapter(model);
        currencySymbol = model.getCurrencySymbol();
        isProcedureOmittedMarkSupported = model.getIsProcedureOmittedMarkSupported();

        ProcedureInfo procedure = model.getProcedure();
        ProcedureDetails details = model.getDetails();
        // Uses the default label when details are missing. A procedure that is neither free nor
        // paid gets the suffix appended: with no details and IsFree and IsPaid both false, the
        // button shows the default label plus the suffix.
        String actionName = details == null ? "Отпустить" : details.getActionName();
        if (!procedure.IsFree && !procedure.IsPaid)
            actionName += " неоплаченную";
        btnDispatch.setText(actionName);

        // The picker ranges from 1 to MaxReleaseCount; for example, MaxReleaseCount 3 allows 1, 2
        // or 3.
        if (details != null && details.IsMultipleReleasingEnabled) {
            npReleaseCount.setVisibility(View.VISIBLE);
            npReleaseCount.setMinValue(1);
            npReleaseCount.setMaxValue(details.MaxReleaseCount);
        } else {
            npReleaseCount.setVisibility(View.GONE);
        }

        if (model.isShouldShowEmptyActionsCheckBox()) {
            cbWOTreatmentActions.setVisibility(View.VISIBLE);
            // Resets only on the first update in which the checkbox becomes visible, so later
            // updates keep the user's choice. The explicit listener call covers a box that is
            // already unchecked, because setChecked(false) then fires no change event.
            if (!isCheckboxInitialized) {
                isCheckboxInitialized = true;
                cbWOTreatmentActions.setChecked(false);
                listener.emptyTreatmentActionsCheckedChange(false);
            }
        } else {
            cbWOTreatmentActions.setVisibility(View.GONE);
            isCheckboxInitialized = false;
        }

        // update only ever disables the button; enabling is left to setDispatchEnabled, so a later
        // model with CanDoAction true does not re-enable it here.
        if (details != null && !details.CanDoAction) {
            btnDispatch.setEnabled(false);
        }

        if (model.isShowAddTreatmentAction()) {
            btnAddTreatmentAction.setVisibility(View.VISIBLE);
        } else {
            btnAddTreatmentAction.setVisibility(View.GONE);
        }

        // All three views start hidden on each update and are shown again below only if their
        // conditions still hold.
        tvPatientOmitted.setVisibility(View.GONE);
        cbMarkProcedureAsOmitted.setVisibility(View.GONE);
        tvInfoMessage.setVisibility(View.GONE);

        if (details != null && !StringHelper.empty(details.InfoMessage)) {
            tvInfoMessage.setVisibility(View.VISIBLE);
            tvInfoMessage.setText(details.InfoMessage);
        }

        // When the omitted checkbox is checked, it relabels the dispatch button. For an
        // unreleased, unstarted procedure this block shows either the already-omitted text or, if
        // the action is allowed, the checkbox.
        if (isProcedureOmittedMarkSupported && procedure.isDispatched()) {
            if (cbMarkProcedureAsOmitted.isChecked())
                btnDispatch.setText("Не явился");

            // procedure is neither released nor started
            if (!procedure.IsReleased && !procedure.IsStarted) {
                if (procedure.IsPatientOmitted) {
                    tvPatientOmitted.setVisibility(View.VISIBLE);
                } else {
                    if (details != null && details.CanDoAction) {
                        cbMarkProcedureAsOmitted.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // Enabled state and visibility always change together.
        if (model.shouldShowCancelStartedProcedure()) {
            btnCancelRelease.setEnabled(true);
            btnCancelRelease.setVisibility(View.VISIBLE);
        } else {
            btnCancelRelease.setEnabled(false);
            btnCancelRelease.setVisibility(View.GONE);
        }
    }

    private void createExpandableAdapter(AppointmentViewModel model) {
        // Needs expandableListView to be bound; the adapter is replaced each time, not updated.
        expandableListListAdapter = new MyExpandableListAdapter(getActivity(), model, model.getExpandableListForProcedure());
        expandableListView.setAdapter(expandableListListAdapter);

        // expand every group except the release history
        for (int i = 0; i < expandableListListAdapter.getGroupCount(); i++) {
            // Groups are matched by the prefix of their toString text, so a history group whose
            // label changed would be expanded too.
            if (!expandableListListAdapter.getGroup(i).toString().startsWith("История отпуска")) {
                expandableListView.expandGroup(i);
            }
        }
    }

    protected void btnAddTreatmentAction() {
        listener.addTreatmentActionsClicked();
    }

    @Override
    public void setListener(IAppointmentView.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setSuspended() {
        // The next update overwrites this text but leaves the red color in place.
        btnDispatch.setText(R.string.suspended_upper);
        btnDispatch.setTextColor(Color.RED);
    }

    @Override
    public void pickDispatchUser(final String roleName, final int currentNumber, final int totalCount, final List<UserInfo> users) {
        final CharSequence[] dataItems;
        int i = 0;
        // One entry per user in list order, so the chosen index maps straight back into users.
        dataItems = new CharSequence[users.size()];
        for (UserInfo userInfo : users)
            dataItems[i++] = userInfo.NameWithInitials;

        // The counter appears only for multi-step dispatch. For example, currentNumber 2 and
        // totalCount 3 gives "Role (2 из 3)".
        String title = totalCount > 1 ? String.format("%s (%d из %d)", roleName, currentNumber, totalCount) : roleName;
        String positiveLabel = currentNumber < totalCount ? "Продолжить" : "Отпустить";

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .title(title)
                .items(dataItems)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog materialDialog, View view, int which, CharSequence charSequence) {
                        if (which < 0) {
                            Toast.makeText(getActivity(), "Укажите отпускающего специалиста", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        // The positive button is disabled before the listener is notified and the
                        // dialog dismissed, so a second press cannot send the same pick again.
                        materialDialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                        listener.dispatchUserPicked(users.get(which).UserId);
                        materialDialog.dismiss();
                        return true;
                    }
                })
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog materialDialog) {
                        listener.dispatchCancelled();
                        // Dismissed explicitly because the last step turns auto-dismiss off.
                        materialDialog.dismiss();
                        super.onNegative(materialDialog);
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // A back press or outside tap also reports cancellation, so the listener
                        // hears both ways the dialog can close without a pick.
                        listener.dispatchCancelled();
                    }
                })
                .autoDismiss(true)
                .negativeText("Отменить");

        // On the last step, for example currentNumber 3 of totalCount 3, a positive button
        // confirms the choice, and auto-dismiss is off so an empty choice can keep the dialog
        // open. On earlier steps there is no positive button, and alwaysCallSingleChoiceCallback
        // reports a pick as soon as an item is tapped.
        if (currentNumber >= totalCount) {
            builder.positiveText(positiveLabel).autoDismiss(false);
        } else {
            builder.alwaysCallSingleChoiceCallback();
        }

        builder.show();
    }

    @Override
    public void pickServicePoint(final List<ServicePointInfo> servicePoints) {
        // A single service point is picked without showing a dialog; an empty list falls through
        // to a dialog with no items.
        if (servicePoints.size() == 1) {
            listener.dispatchServicePointPicked(servicePoints.get(0).ServicePointId);
            return;
        }
        final CharSequence[] dataItems;
        int i = 0;
        dataItems = new CharSequence[servicePoints.size()];
        for (ServicePointInfo servicePoint : servicePoints)
            dataItems[i++] = servicePoint.ServicePointName;

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .title("Выберите кабинет")
                .items(dataItems)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog materialDialog, View view, int which, CharSequence charSequence) {
                        if (which < 0) {
                            Toast.makeText(getActivity(), "Укажите кабинет", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        materialDialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                        listener.dispatchServicePointPicked(servicePoints.get(which).ServicePointId);
                        materialDialog.dismiss();
                        return true;
                    }
                })
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog materialDialog) {
                        listener.dispatchCancelled();
                        materialDialog.dismiss();
                        super.onNegative(materialDialog);
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        listener.dispatchCancelled();
                    }
                })
                .autoDismiss(true)
                .negativeText("Отменить");

        // Unlike pickDispatchUser, this dialog always has the positive button and auto-dismiss
        // always off, so a pick is reported only when that button is pressed.
        builder.positiveText("Отпустить").autoDismiss(false);
        builder.show();
    }

    @Override
    public void dispatchComplete() {
        // Requires an attached activity; the host receives RESULT_RELEASED before it finishes.
        getActivity().setResult(AppointmentActivity.RESULT_RELEASED);
        getActivity().finish();
    }

    @Override
    public void setDispatchEnabled(boolean enabled) {
        // Null-checked because the subclass clears the button reference when the view is
        // destroyed.
        if (btnDispatch != null) {
            btnDispatch.setEnabled(enabled);
        }
    }

    @Override
    public void addTreatmentAction(List<TreatmentAction> treatmentActions) {
        // Keyed by action Id, so among duplicate Ids only the last entry's label is kept.
        HashMap<Long, String> selectableList = new HashMap<Long, String>();

        for (TreatmentAction item : treatmentActions) {
            // A struck-out original price appears only when that price is positive and differs
            // from the current one. For example, "Massage" with 500 and 400 and symbol "$" gives
            // "Massage <strike> 500 $ </strike> 400 $"; %.0f rounds to whole units.
            if (item.OriginalUnitPrice != item.UnitPrice && item.OriginalUnitPrice > 0) {
                selectableList.put(item.Id, String.format("%s <strike> %.0f %s </strike> %.0f %s", item.Name, item.OriginalUnitPrice, currencySymbol, item.UnitPrice, currencySymbol));
            } else {
                selectableList.put(item.Id, String.format("%s %.0f %s", item.Name, item.UnitPrice, currencySymbol));
            }
        }

        openPickerActivity(selectableList);
    }

    private void openPickerActivity(HashMap<Long, String> selectableList) {
        Intent intent = new Intent(getActivity(), SelectItemsActivity.class);
        intent.putExtra("BAR_TEXT", getActivity().getString(R.string.add_treatment_actions));
        intent.putExtra("SELECTABLE_ITEMS", selectableList);
        // The chosen ids come back through onActivityResult under SELECT_ITEM_REQUEST.
        startActivityForResult(intent, SelectItemsActivity.SELECT_ITEM_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SelectItemsActivity.SELECT_ITEM_REQUEST && resultCode == Activity.RESULT_OK) {
            // The selected ids arrive under RESULT_IDS; if the array is missing, nothing is
            // forwarded.
            long[] ids = data.getExtras().getLongArray("RESULT_IDS");
            if (ids != null) {
                listener.addTreatmentAction(ids);
            }
        } else {
            // Other request codes and cancelled picks fall through to the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showProgress(Operation o) {
        // The host activity must implement ProgressView or the cast throws; calls made after
        // detach are dropped.
        if (getActivity() != null)
            ((ProgressView) getActivity()).showProgress(o);
    }

    @Override
    public void hideProgress(Operation o) {
        if (getActivity() != null)
            ((ProgressView) getActivity()).hideProgress(o);
    }

    @Override
    public void showError(OperationProcessor op, Operation operation, Throwable exception) {
        if (getActivity() != null)
            ((ProgressView) getActivity()).showError(op, operation, exception);
    }

    @Override
    public void logMessage(String message) {
        if (getActivity() != null)
            ((ProgressView) getActivity()).logMessage(message);
    }

    @Override
    public void showMessage(String header, String message, final NotificationViewListener listener) {
        // The dialog is not cancelable, so only the positive button closes it; the listener may be
        // null here.
        new MaterialDialog.Builder(getActivity()).title(header).content(message)
                .positiveText("Ок").cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        if (listener != null)
                            listener.confirmResult(true);
                    }
                }).show();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void confirm(String header, String question, final NotificationViewListener listener) {
        // Unlike showMessage, this method calls listener without a check, so callers must pass a
        // non-null listener.
        new MaterialDialog.Builder(getActivity()).title(header).content(question)
                .positiveText("Ок").negativeText("Отменить").cancelable(true)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        listener.confirmResult(true);
                    }

                    @Override
                    public void onNegative(MaterialDialog materialDialog) {
                        listener.confirmResult(false);
                    }
                }).show();
    }

}
