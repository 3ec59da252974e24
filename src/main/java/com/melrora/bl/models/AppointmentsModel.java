/*
 * Loads the procedure list for one date and serves a filtered view of it. The loaded list is kept
 * in a static field shared by every instance and sorted on arrival; a date change forces a reload,
 * while the search text and the released-items switch only refilter the cached list and notify.
 */
package com.melrora.bl.models;

import com.melrora.bl.operations.AppointmentsListOperation;
import com.melrora.dto.ProcedureInfo;
import com.melrora.services.ISanatoriumServiceClient;
import com.melrora.services.operations.Operation;
import com.melrora.utils.CollectionUtils;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AppointmentsModel extends SanatoriumServiceModel {
	private static List<ProcedureInfo> allItems;
	private Date date = new Date();
	private String searchText;
	private boolean includeReleased = true;

	public AppointmentsModel(ISanatoriumServiceClient service) {
		super(service);
	}

	public List<ProcedureInfo> getFilteredItems() {
		return applyFilter(allItems, searchText);
	}

	public void clearItems() {
		allItems = null;
	}

    /**
     * Notifies right away with whatever is cached, even while a load started by update(false) is
     * still running.
     */
    public void update() {
        update(false);
        updated();
    }

    public void update(boolean force) {
		// Loads only when nothing is cached, unless forced.
		if (allItems == null || force) {
			getOperationProcessor().process(new AppointmentsListOperation(getService(), date));
		}
	}

	public void setSearchText(String text) {
		this.searchText = text;
		updated();
	}

	public void setDate(Date date) {
		this.date = date;
		update(true);
	}

	public Date getDate() {
		return date;
	}
	
	public void setIncludeReleased(boolean includeReleased){
		this.includeReleased = includeReleased;
		updated();
	}

	@Override
	public void onComplete(Operation operation) {
		// Every completed operation is treated as the list load.
		allItems = ((AppointmentsListOperation) operation).getProcedureInfoList();
		Collections.sort(allItems);
		super.onComplete(operation);
	}

	private List<ProcedureInfo> applyFilter(List<ProcedureInfo> procedureInfoList, String text) {
		if (procedureInfoList == null)
			return null;
		CollectionUtils.IPredicate<ProcedureInfo> predicate = null;
		// Whitespace-only text passes this check and trims to an empty string, which every
		// non-null field contains.
		if (text != null && !text.isEmpty()) {
			final String stLower = text.toLowerCase().trim();
			predicate = new CollectionUtils.IPredicate<ProcedureInfo>() {
				@Override
				public boolean apply(ProcedureInfo model) {
					// Matches a substring of the service point, doctor, patient name or card data,
					// or the record id exactly: "42" matches id 42 but not 142 by id. Every branch
					// also drops released items unless they are included.
					return (model.ServicePointName != null && model.ServicePointName.toLowerCase().contains(stLower)
						|| (model.DoctorName != null && model.DoctorName.toLowerCase().contains(stLower))
						|| (model.PatientFullName != null && model.PatientFullName.toLowerCase().contains(stLower))
						|| (model.CardData != null && model.CardData.toLowerCase().contains(stLower))
						|| ("" + model.MedicalRecordId).equals(stLower)) && (includeReleased || !model.IsReleased);
				}
			};
		} else {
			predicate = new CollectionUtils.IPredicate<ProcedureInfo>() {
				@Override
				public boolean apply(ProcedureInfo type) {
					return includeReleased || !type.IsReleased;
				}
			};
		}
		return (List<ProcedureInfo>) CollectionUtils.filter(procedureInfoList, predicate);
	}

	public ProcedureInfo getById(long prescriptionId, long scheduleItemId) {
		if (allItems == null)
			return null;
		for (ProcedureInfo pi : allItems) {
			if (pi.PrescriptionId == prescriptionId && pi.ScheduleItemId == scheduleItemId)
				return pi;
		}
		return null;
	}
}
