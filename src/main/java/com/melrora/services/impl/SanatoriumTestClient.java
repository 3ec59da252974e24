/*
 * Implements the service client with fixed in-memory data and no network. Configuration calls do
 * nothing, login always returns the same token, and each query returns newly built sample objects
 * regardless of its arguments. Release and cancel return empty results, and marking as omitted
 * always reports success.
 */
package com.melrora.services.impl;

import com.melrora.dto.FacilitySettings;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SanatoriumTestClient
	implements ISanatoriumServiceClient {
	@Override
	public void setServiceUrl(String serverUrl) {

	}

	@Override
	public void resetToken() {

	}

	@Override
	public void setIncludeUndispatched(boolean includeUndispatched) {

	}

	@Override
	public String login(String login, String password, String deviceId) throws Exception {
		return "123";
	}

	@Override
	public FacilitySettings getFacilitySettings() {
		return new FacilitySettings();
	}



	/**
	 * Ignores the date and returns a list with a single procedure that has only room, doctor and
	 * patient set.
	 */
	@Override
	public List<ProcedureInfo> getProcedures(Date date)
	throws Exception {
		ArrayList<ProcedureInfo> result = new ArrayList<>();
		ProcedureInfo item = new ProcedureInfo();
		item.Room = "123";
		item.DoctorName = "Doctor";
		item.PatientFullName = "Patient";
		result.add(item);
		return result;
	}

	/**
	 * Builds details with two dispatcher names, two attached treatment actions and 22 applicable
	 * actions: ids 1 and 3, then 20 generated ones.
	 */
	@Override
	public ProcedureDetails getProcedureDetails(
			long id, long scheduleItemId)
	throws Exception {
		ProcedureDetails details = new ProcedureDetails();
		details.Dispatchers = new ArrayList<>();
		details.Dispatchers.add("disp1");
		details.Dispatchers.add("disp2");
		details.TreatmentActions = new ArrayList<>();
		details.TreatmentActions.add(new ProcedureTreatmentAction(
				1, 3, new TreatmentAction(1, "Treatment action 1", 1500, "Оплата при отпуске")));
		details.TreatmentActions.add(new ProcedureTreatmentAction(
				2, 1, new TreatmentAction(2, "Treatment action 2", 3200, "Оплата на ресепшне")));

		details.ApplicableTreatmentActions = new ArrayList<>();
		details.ApplicableTreatmentActions.add(new TreatmentAction(
				1, "Treatment action 1", 1500, "Оплата при отпуске"));

		details.ApplicableTreatmentActions.add(new TreatmentAction(
			3, "Treatment action 3", 3000, "Оплата на ресепшне"));


		// For i from 0 to 19 the id is i + 4 and the numeric third argument is i*10 + 3000. So i=0
		// gives id 4 with 3000 named "Treatment action0", and i=19 gives id 23 with 3190; the name
		// has no space before the number.
		for(int i=0;i<20;i++)
			details.ApplicableTreatmentActions.add(new TreatmentAction(
					i + 4, "Treatment action" + i, i*10 + 3000, "Оплата на ресепшне"));

		return details;
	}

	/**
	 * Returns the same two users whatever ids are passed.
	 */
	@Override
	public List<UserInfo> getUsersForProcedure(long serviceItemId, long servicePointId) throws Exception {
		ArrayList<UserInfo> result = new ArrayList<>();
		result.add(new UserInfo(1, "user1"));
		result.add(new UserInfo(2, "user2"));
		return result;
	}

	@Override
	public List<ServicePointInfo> getServicePointsForProcedure(long userId, long serviceItemId) throws Exception {
		ArrayList<ServicePointInfo> result = new ArrayList<>();
		result.add(new ServicePointInfo(1, "Кабинет 100"));
		result.add(new ServicePointInfo(2, "Кабинет 150"));
		return result;
	}

	/**
	 * Returns a fresh default result with nothing set by this client.
	 */
	@Override
	public ProcedureReleaseResult tryReleaseProcedure(ReleaseProcedureRequest request) throws Exception {
		return new ProcedureReleaseResult();
	}

	@Override
	public ProcedureReleaseResult tryCancelReleaseProcedure(ReleaseProcedureRequest request) throws Exception {
		return new ProcedureReleaseResult();
	}

	@Override
	public boolean MarkProcedureAsOmitted(MarkProcedureAsOmittedRequest request) throws Exception {
		return true;
	}
}
