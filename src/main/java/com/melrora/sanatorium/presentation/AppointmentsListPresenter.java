/*
 * Presents the appointments list: the constructor wires view and model and starts a load, and each
 * modelUpdated turns the model's filtered ProcedureInfo items into rows, adding a separator
 * whenever StartDateTime changes and a single placeholder row when nothing matches. Search, date
 * and released-filter changes go to the model. updatingNow is raised by a manual update and
 * cleared at the end of modelUpdated, and the autoOpenSingleItem flag from the last search opens
 * the only matching item directly.
 */
package com.melrora.sanatorium.presentation;

import android.graphics.Color;

import com.melrora.android.mvp.presenters.ModelPresenter;
import com.melrora.android.mvp.presenters.ProgressPresenter;
import com.melrora.android.mvp.viewmodels.ListItemViewModel;
import com.melrora.bl.models.AppointmentsModel;
import com.melrora.bl.operations.AppointmentsListOperation;
import com.melrora.dto.ProcedureInfo;
import com.melrora.sanatorium.viewmodels.AppointmentViewModel;
import com.melrora.sanatorium.viewmodels.ListSeparatorViewModel;
import com.melrora.sanatorium.views.IAppointmentsListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppointmentsListPresenter extends
		ModelPresenter<IAppointmentsListView, AppointmentsModel> implements
		IAppointmentsListView.Listener {

	private boolean autoOpenSingleItem;
    private boolean updatingNow;

	public AppointmentsListPresenter(IAppointmentsListView view,
			AppointmentsModel model) {
		super(view, model);
		getModel().getOperationProcessor().addListener(
				new ProgressPresenter(view,
						AppointmentsListOperation.class));
		getView().setListener(this);
		getView().setDate(getModel().getDate());
		getModel().update();
        updatingNow = false;
	}

	@Override
	public void modelUpdated() {
		List<ProcedureInfo> filteredItems = getModel().getFilteredItems();
		// Null means nothing loaded yet; the view stays as it is and updatingNow keeps its value.
		if (filteredItems == null)
			return;

		List<ListItemViewModel> viewModels;
		if (filteredItems.size() == 0) {
			viewModels = new ArrayList<ListItemViewModel>(1);
			// The placeholder row uses id -1.
			ListItemViewModel emptyViewModel = new ListItemViewModel(-1L, false, "Назначений не найдено");
			emptyViewModel.setTextColor(Color.BLACK);
			viewModels.add(emptyViewModel);
		} else {
			viewModels = new ArrayList<ListItemViewModel>(filteredItems.size());

			Date startDate = null;

			for (ProcedureInfo procedureInfo : filteredItems) {
				// A separator goes only between groups, never before the first. Example: dates A,
				// A, B give A, A, separator, B. Dates are compared exactly, to the millisecond, so
				// two times on one day also start a new group.
				if (!compareDates(startDate, procedureInfo.StartDateTime)) {
					// при смене даты добавляем разделитель
					if (startDate != null) {
						viewModels.add(new ListSeparatorViewModel(null));
					}
					startDate = procedureInfo.StartDateTime;
				}

				// Rows carry only the procedure info; details, texts and listeners are left empty
				// or null.
				viewModels.add(new AppointmentViewModel(procedureInfo, null,
                        "", "", false, false, false, null, null, null));
			}
        }
        getView().update(viewModels);

		getView().setDate(getModel().getDate());

		// The instanceof check keeps the placeholder row from being opened as an appointment.
		if (autoOpenSingleItem && viewModels.size() == 1
				&& viewModels.get(0) instanceof AppointmentViewModel) {
			itemSelected((AppointmentViewModel) viewModels.get(0));
        }
        updatingNow = false;
    }

	/**
	 * Null-safe equality: two nulls match, so the first item counts as a change unless its
	 * StartDateTime is null.
	 */
	public boolean compareDates(Date date1, Date date2) {
		return date1 == null ? date2 == null : date1.equals(date2);
	}

	@Override
	public void search(String searchText, boolean autoOpenSingleItem) {
		this.autoOpenSingleItem = autoOpenSingleItem;
		getModel().setSearchText(searchText);
    }

    @Override
    public void itemSelected(AppointmentViewModel viewModel) {
        getView().showItem(viewModel);
    }

    @Override
    public void setIncludeReleased(boolean includeReleased) {
        getModel().setIncludeReleased(includeReleased);
    }

    @Override
    public void setDate(Date date) {
        getModel().setDate(date);
    }

    @Override
    public void update() {
        // Stays true until modelUpdated finishes, which is what IsUpdatingNow reports.
        updatingNow = true;
        getModel().update(true);
    }

    @Override
    public boolean IsUpdatingNow() {
        return updatingNow;
    }
}
