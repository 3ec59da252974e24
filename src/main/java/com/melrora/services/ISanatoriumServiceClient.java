/*
 * Client contract for the sanatorium back end: set the server address, log in for a token, then
 * read procedures, their details, candidate users and service points. It also sends release,
 * cancel-release and mark-as-omitted requests. Most calls declare Exception, so transport and
 * service failures reach the caller.
 */
package com.melrora.services;

import com.melrora.dto.FacilitySettings;
import com.melrora.dto.MarkProcedureAsOmittedRequest;
import com.melrora.dto.ProcedureDetails;
import com.melrora.dto.ProcedureInfo;
import com.melrora.dto.ProcedureReleaseResult;
import com.melrora.dto.ReleaseProcedureRequest;
import com.melrora.dto.ServicePointInfo;
import com.melrora.dto.UserInfo;

import java.util.Date;
import java.util.List;

public interface ISanatoriumServiceClient {
    void setServiceUrl(String serverUrl);

    void resetToken();

    void setIncludeUndispatched(boolean includeUndispatched);
    /**
     * Returns the token string; the REST client keeps it and attaches it to later procedure calls
     * until resetToken clears it.
     */
    String login(String login, String password, String deviceId) throws Exception;
    FacilitySettings getFacilitySettings();

    List<ProcedureInfo> getProcedures(Date date) throws Exception;
    ProcedureDetails getProcedureDetails(long id, long scheduleItemId) throws Exception;
    List<UserInfo> getUsersForProcedure(long serviceItemId, long servicePointId) throws Exception;
    List<ServicePointInfo> getServicePointsForProcedure(long userId, long serviceItemId) throws Exception;
    ProcedureReleaseResult tryReleaseProcedure(ReleaseProcedureRequest request) throws Exception;
    ProcedureReleaseResult tryCancelReleaseProcedure(ReleaseProcedureRequest request) throws Exception;
    boolean MarkProcedureAsOmitted(MarkProcedureAsOmittedRequest request) throws Exception;
}
