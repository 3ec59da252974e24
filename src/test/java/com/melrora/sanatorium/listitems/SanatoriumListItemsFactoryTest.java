/*
 * Checks SanatoriumListItemsFactory. For each view model type it must pick the expected row view
 * class, and a bound row must keep the model it was given. A second test passes a row view back as
 * the recycled view for a model of the same type with the flag set differently, and checks the
 * stepper is shown again.
 */
package com.melrora.sanatorium.listitems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;

import com.melrora.android.mvp.adapters.BaseListAdapter;

import com.melrora.android.mvp.viewmodels.ListItemViewModel;
import com.melrora.android.mvp.views.BaseListItemView;
import com.melrora.dto.MrTag;
import com.melrora.dto.ProcedureDetails;
import com.melrora.dto.ProcedureInfo;
import com.melrora.dto.ProcedureTreatmentAction;
import com.melrora.dto.TreatmentAction;
import com.melrora.sanatorium.R;
import com.melrora.sanatorium.viewmodels.AppointmentViewModel;
import com.melrora.sanatorium.viewmodels.ListItemCommentViewModel;
import com.melrora.sanatorium.viewmodels.ListKeyValueViewModel;
import com.melrora.sanatorium.viewmodels.ListSeparatorViewModel;
import com.melrora.sanatorium.viewmodels.MultiChoiceViewModel;
import com.melrora.sanatorium.viewmodels.ProcedureTreatmentActionViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SanatoriumListItemsFactoryTest {
    @Test
    public void eachViewModelGetsItsRowAndBindsIt() {
        // Fills the appointment's start time, name and assignment, and gives its details one tag
        // with a colour.
        ProcedureInfo info = new ProcedureInfo();
        info.StartDateTime = new Date();
        info.PatientFullName = "Patient";
        info.SpecialistAssignment = 2;
        ProcedureDetails details = new ProcedureDetails();
        MrTag tag = new MrTag();
        tag.Code = "T";
        tag.HexColor = "#FFCC80";
        details.Tags = new ArrayList<>();
        details.Tags.add(tag);
        ProcedureTreatmentAction action = new ProcedureTreatmentAction(1, 2, new TreatmentAction(1, "Oil", 150, "Cash"));

        // A LinkedHashMap keeps the pairs in insertion order, so the rows are checked in the order
        // listed.
        Map<ListItemViewModel, Class<?>> rows = new LinkedHashMap<>();
        rows.put(new ListSeparatorViewModel("Section"), ListItemSeparatorView.class);
        rows.put(new AppointmentViewModel(info, details, "", "₽", false, false, false, null, null, null), ListItemAppointmentView.class);
        rows.put(new ListKeyValueViewModel("Key", "Value"), ListItemKeyValueView.class);
        rows.put(new ProcedureTreatmentActionViewModel(action, "₽", false, null), ListItemProcedureTreatmentActionView.class);
        rows.put(new ListItemCommentViewModel(null, "Comment"), ListItemCommentView.class);
        rows.put(new MultiChoiceViewModel(1, true, "Massage", "ass"), ListItemMultiChoice.class);
        rows.put(new ListItemViewModel(1, true, "Title"), ListItemSimpleView.class);

        Context context = RuntimeEnvironment.getApplication();
        SanatoriumListItemsFactory factory = new SanatoriumListItemsFactory();
        for (Map.Entry<ListItemViewModel, Class<?>> row : rows.entrySet()) {
            BaseListItemView view = factory.getView(context, row.getKey());
            assertEquals(row.getValue(), view.getClass());
            view.update(row.getKey());
            assertSame(row.getKey(), view.getModel());
        }
    }

    @Test
    public void recycledTreatmentActionRowShowsTheStepperAgain() {
        ProcedureTreatmentAction action = new ProcedureTreatmentAction(1, 2, new TreatmentAction(1, "Oil", 150, "Cash"));
        BaseListAdapter<ListItemViewModel> adapter = new BaseListAdapter<>(RuntimeEnvironment.getApplication(),
                new SanatoriumListItemsFactory());
        // The first model has its third argument set to true; passing its view as the recycled
        // view for a model with false must reuse that view and make both stepper buttons visible
        // again.
        View released = adapter.getView(new ProcedureTreatmentActionViewModel(action, "₽", true, null), null, null);
        View open = adapter.getView(new ProcedureTreatmentActionViewModel(action, "₽", false, null), released, null);
        assertSame(released, open);
        assertEquals(View.VISIBLE, open.findViewById(R.id.btnIncr).getVisibility());
        assertEquals(View.VISIBLE, open.findViewById(R.id.btnDecr).getVisibility());
    }
}
