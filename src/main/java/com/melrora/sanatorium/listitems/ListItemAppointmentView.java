/*
 * Renders one appointment row. It shows a start-time badge split into hour and minute with a
 * status-coloured background, optional tag chips, completed and total counts, a title coloured by
 * payment state, a specialist-assignment icon and the service item and service point names. All of
 * it is set in update from the bound model, so the same view can be rebound to another
 * appointment.
 */
package com.melrora.sanatorium.listitems;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrora.android.mvp.views.BaseListItemView;
import com.melrora.dto.AssignedSpecialistEnum;
import com.melrora.dto.MrTag;
import com.melrora.sanatorium.R;
import com.melrora.sanatorium.viewmodels.AppointmentViewModel;

import java.text.SimpleDateFormat;

public class ListItemAppointmentView extends BaseListItemView<AppointmentViewModel> {

    protected View tvDate;
    protected TextView tvTitle;
    protected TextView tvDescription;
    protected ViewGroup llTags;
    protected TextView tvAmount;
    protected ImageView ivAssigned;
    protected TextView tvServicePoint;

    /**
     * Two static formats, shared by all rows, take the 24-hour hour and the minutes from the same
     * start time; for example 09:05 becomes "09" and "05".
     */
    static private SimpleDateFormat formatH = new SimpleDateFormat("HH");
    static private SimpleDateFormat formatM = new SimpleDateFormat("mm");
    protected TextView tvDateHour;
    protected TextView tvDateMinutes;

    public ListItemAppointmentView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.list_item_appointment_view, this);
        tvDate = findViewById(R.id.tvDate);
        tvDateHour = findViewById(R.id.tvDateHour);
        tvDateMinutes = findViewById(R.id.tvDateMinutes);
        tvTitle = findViewById(R.id.tvTitle);
        tvDescription = findViewById(R.id.tvDescription);
        llTags = findViewById(R.id.llTags);
        tvAmount = findViewById(R.id.tvAmount);
        ivAssigned = findViewById(R.id.ivAssigned);
        tvServicePoint = findViewById(R.id.tvServicePoint);
    }

    @Override
    public void update(AppointmentViewModel model) {
        super.update(model);

        // Without a start time the whole date badge is hidden.
        if (model.getStartDateTime() != null) {
            this.tvDate.setVisibility(VISIBLE);

            tvDateHour.setText(formatH.format(model.getStartDateTime()));
            tvDateMinutes.setText(formatM.format(model.getStartDateTime()));

            // Status checks run in a fixed order, so a completed appointment gets the done
            // background even if it is also flagged as started or omitted.
            if (model.isComplete()) {
                this.tvDate.setBackgroundResource(R.drawable.badge_done_bg);
            }
            else if (model.isStarted()) {
                this.tvDate.setBackgroundResource(R.drawable.badge_started_bg);
            }
            else if (model.isPatientOmitted()) {
                this.tvDate.setBackgroundResource(R.drawable.badge_patient_omitted_bg);
            }
            else {
                this.tvDate.setBackgroundResource(R.drawable.badge_bg);
            }
        }
        else {
            this.tvDate.setVisibility(GONE);
        }

        tvTitle.setText(model.getTitle());

        // The tag area is hidden first, so an empty or null tag list leaves no chips from an
        // earlier binding visible. Chips are cleared and rebuilt only when tags exist.
        llTags.setVisibility(GONE);
        if (model.getTags() != null && model.getTags().size() > 0) {
            this.llTags.removeAllViews();
            this.llTags.setVisibility(VISIBLE);
            for (MrTag tag : model.getTags()) {
                TextView tagElem = new TextView(this.getContext());
                tagElem.setText(tag.Code);
                tagElem.setContentDescription(tag.Description);
                // Without a colour the chip keeps the default background. Color.parseColor throws
                // IllegalArgumentException on a string it cannot parse.
                if (tag.HexColor != null)
                    tagElem.setBackgroundColor(Color.parseColor(tag.HexColor));
                tagElem.setPadding(5,0,5,0);
                this.llTags.addView(tagElem);
            }
        }

        // Shows completed over total; for example 3 of 10 sessions done gives "3/10".
        tvAmount.setText(String.format("%d/%d", model.getProcedure().TotalComplete, model.getProcedure().TotalQuantity));

        // A red title marks a procedure that is neither paid nor free.
        if (model.getProcedure().IsPaid || model.getProcedure().IsFree)
            tvTitle.setTextColor(Color.BLACK);
        else
            tvTitle.setTextColor(Color.rgb(200, 0, 0));

        // NONE hides the icon. An assignment to another user shows it faded to 30% opacity, and an
        // assignment to the current user shows it at full opacity.
        AssignedSpecialistEnum assigned = AssignedSpecialistEnum.fromInteger(model.getProcedure().SpecialistAssignment);
        if (assigned == AssignedSpecialistEnum.NONE)
            ivAssigned.setVisibility(GONE);
        else {
            ivAssigned.setVisibility(VISIBLE);
            if (assigned == AssignedSpecialistEnum.ASSIGNED_OTHER_USER)
                ivAssigned.setAlpha(0.3f);
            else if (assigned == AssignedSpecialistEnum.ASSIGNED_CURRENT_USER)
                ivAssigned.setAlpha(1f);
        }

        tvDescription.setText(model.getProcedure().ServiceItemName);

        tvServicePoint.setText(model.getProcedure().ServicePointName);

    }
}
