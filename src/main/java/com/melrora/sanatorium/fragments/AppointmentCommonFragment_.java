/*
 * Binds the widget fields of AppointmentCommonFragment and wires its click and checked-change
 * handlers through the androidannotations view-change notifier. onCreate registers the instance
 * with its own notifier, and onCreateView keeps the inflated root. onViewCreated then fires the
 * notifier so that onViewChanged looks up each widget in that root. onDestroyView drops the root
 * and all widget references, so the next view creation binds them again. The nested builder
 * creates this subclass with any arguments it has collected.
 */
package com.melrora.sanatorium.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.melrora.sanatorium.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppointmentCommonFragment_
    extends AppointmentCommonFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view used for lookups; it is null before onCreateView and after onDestroyView, and
     * internalFindViewById returns null in both cases.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier must be current while init_ registers this instance; the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class already inflates the layout, so inflating here is only a fallback for a
        // null result.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_appointment_common, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // References are cleared after the base call so the views are not held once the view is
        // gone; code that touches them, such as setDispatchEnabled, must handle null.
        contentView_ = null;
        lvMain = null;
        expandableListView = null;
        btnDispatch = null;
        btnCancelRelease = null;
        npReleaseCount = null;
        cbWOTreatmentActions = null;
        cbMarkProcedureAsOmitted = null;
        tvPatientOmitted = null;
        tvInfoMessage = null;
        btnAddTreatmentAction = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the root has been stored, so every lookup in onViewChanged searches this
        // fragment's layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lvMain = hasViews.internalFindViewById(R.id.lvMain);
        // Replaces the reference the base class found in the activity's hierarchy with the one
        // from this fragment's view.
        expandableListView = hasViews.internalFindViewById(R.id.expandableListView);
        btnDispatch = hasViews.internalFindViewById(R.id.btnDispatch);
        btnCancelRelease = hasViews.internalFindViewById(R.id.btnCancelRelease);
        npReleaseCount = hasViews.internalFindViewById(R.id.npReleaseCount);
        cbWOTreatmentActions = hasViews.internalFindViewById(R.id.cbWOTreatmentActions);
        cbMarkProcedureAsOmitted = hasViews.internalFindViewById(R.id.cbMarkProcedureAsOmitted);
        tvPatientOmitted = hasViews.internalFindViewById(R.id.tvPatientOmitted);
        tvInfoMessage = hasViews.internalFindViewById(R.id.tvInfoMessage);
        btnAddTreatmentAction = hasViews.internalFindViewById(R.id.btnAddTreatmentAction);
        // Each binding is skipped if the layout lacks that view.
        if (btnDispatch != null) {
            btnDispatch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AppointmentCommonFragment_.this.btnDispatch();
                }

            }
            );
        }
        if (btnCancelRelease != null) {
            btnCancelRelease.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AppointmentCommonFragment_.this.btnCancelRelease();
                }

            }
            );
        }
        if (btnAddTreatmentAction != null) {
            btnAddTreatmentAction.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AppointmentCommonFragment_.this.btnAddTreatmentAction();
                }

            }
            );
        }
        if (cbWOTreatmentActions != null) {
            // Fires on changes made in code as well, so update's setChecked(false) on a checked
            // box reports false through cbWOTreatmentActions.
            cbWOTreatmentActions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    AppointmentCommonFragment_.this.cbWOTreatmentActions();
                }

            }
            );
        }
        if (cbMarkProcedureAsOmitted != null) {
            // Reports every change of state, including changes made in code, to the listener's
            // omitted-mark handler.
            cbMarkProcedureAsOmitted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    AppointmentCommonFragment_.this.cbMarkProcedureAsOmitted();
                }

            }
            );
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, AppointmentCommonFragment>
    {


        @Override
        public AppointmentCommonFragment build() {
            AppointmentCommonFragment_ fragment_ = new AppointmentCommonFragment_();
            // Arguments collected by the builder are attached before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
