/*
 * Stand-in for the sanatorium REST service, which can't be had here. It serves the paths that
 * SanatoriumRestServiceClient calls, under /SanatoriumMobile/rest/ on 127.0.0.1, from the data in
 * sanatorium-data.json, and keeps every change in memory for the run. Procedure times in the data
 * are times of day: Day 0 is the day the server starts.
 * On its own: mvn -q test-compile exec:java -Dexec.args=PORT (0 takes a free port).
 */
package com.melrora.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melrora.dto.FacilitySettings;
import com.melrora.dto.LoginRequest;
import com.melrora.dto.MarkProcedureAsOmittedRequest;
import com.melrora.dto.ProcedureDetails;
import com.melrora.dto.ProcedureInfo;
import com.melrora.dto.ProcedureReleaseResult;
import com.melrora.dto.ReleaseProcedureRequest;
import com.melrora.dto.ScheduleItem;
import com.melrora.dto.ServicePointInfo;
import com.melrora.dto.TreatmentAction;
import com.melrora.dto.UserInfo;
import com.melrora.services.json.DateDeserializer;
import com.melrora.services.json.DateSerializer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SanatoriumServer {
    private static final String ROOT = "/SanatoriumMobile/rest/";

    static class User {
        String Login;
        String Password;
        long UserId;
        String NameWithInitials;
    }

    static class ServiceItem {
        long Id;
        String Name;
        boolean IsTwoStep;
        long[] UserIds;
        long[] ServicePointIds;
        long[] TreatmentActionIds;
    }

    static class Procedure {
        int Day;
        String Time;
        long AssignedUserId;
        boolean ConfirmationAsked;
        ProcedureInfo Info;
        ProcedureDetails Details;
    }

    static class Data {
        FacilitySettings Settings;
        List<User> Users;
        List<ServicePointInfo> ServicePoints;
        List<ServiceItem> ServiceItems;
        List<TreatmentAction> TreatmentActions;
        List<Procedure> Procedures;
    }

    /** An answer with an HTTP status and no body. */
    private static class StatusException extends Exception {
        final int status;

        StatusException(int status) {
            this.status = status;
        }
    }

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateSerializer())
            .registerTypeAdapter(Date.class, new DateDeserializer())
            .create();
    private final Data data;
    private final Map<String, User> tokens = new HashMap<>();
    private final HttpServer server;
    private long nextScheduleItemId = 1000;

    public SanatoriumServer(int port) throws IOException {
        data = gson.fromJson(new InputStreamReader(
                SanatoriumServer.class.getResourceAsStream("/sanatorium-data.json"), StandardCharsets.UTF_8), Data.class);
        LocalDate today = LocalDate.now();
        for (Procedure procedure : data.Procedures) {
            procedure.Info.StartDateTime = Date.from(today.plusDays(procedure.Day)
                    .atTime(LocalTime.parse(procedure.Time)).atZone(ZoneId.systemDefault()).toInstant());
            procedure.Info.ServiceItemName = serviceItem(procedure.Info.ServiceItemId).Name;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(ROOT, this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        SanatoriumServer server = new SanatoriumServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Serving " + server.getUrl());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(ROOT.length());
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null)
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        byte[] answer = null;
        try {
            Object result = answer(path, query, body);
            if (result != null)
                answer = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
        } catch (StatusException e) {
            status = e.status;
        } catch (RuntimeException e) {
            status = 400;
        }
        if (answer == null) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        }
        exchange.close();
    }

    private Object answer(String path, Map<String, String> query, String body) throws StatusException {
        switch (path) {
            case "Login":
                return login(gson.fromJson(body, LoginRequest.class));
            case "facilitySettings":
                // The client sends no token with this call.
                return data.Settings;
            case "procedures/": {
                User user = user(query.get("token"));
                LocalDate day = LocalDate.parse(query.get("date").substring(0, 10));
                boolean includeNotDispatched = Boolean.parseBoolean(query.get("includeNotDispatched"));
                List<ProcedureInfo> result = new ArrayList<>();
                for (Procedure procedure : data.Procedures)
                    if (dayOf(procedure).equals(day) && (includeNotDispatched || procedure.Info.isDispatched()))
                        result.add(info(procedure, user));
                return result;
            }
            case "procedure/": {
                user(query.get("token"));
                Procedure procedure = procedure(Long.parseLong(query.get("id")), Long.parseLong(query.get("scheduleItemId")));
                if (procedure == null)
                    throw new StatusException(404);
                return details(procedure);
            }
            case "procedure/users/": {
                user(query.get("token"));
                List<UserInfo> result = new ArrayList<>();
                for (long id : serviceItem(Long.parseLong(query.get("serviceItemId"))).UserIds)
                    result.add(new UserInfo(id, userById(id).NameWithInitials));
                return result;
            }
            case "procedure/servicepoints/": {
                user(query.get("token"));
                List<ServicePointInfo> result = new ArrayList<>();
                for (long id : serviceItem(Long.parseLong(query.get("serviceItemId"))).ServicePointIds)
                    for (ServicePointInfo servicePoint : data.ServicePoints)
                        if (servicePoint.ServicePointId == id)
                            result.add(servicePoint);
                return result;
            }
            case "procedure/release_multi": {
                ReleaseProcedureRequest request = gson.fromJson(body, ReleaseProcedureRequest.class);
                return release(request, user(request.token));
            }
            case "procedure/cancel_release": {
                ReleaseProcedureRequest request = gson.fromJson(body, ReleaseProcedureRequest.class);
                User user = user(request.token);
                Procedure procedure = procedure(request.procedureInfo.PrescriptionId, request.procedureInfo.ScheduleItemId);
                if (procedure == null || !procedure.Info.IsStarted)
                    return result(procedure, user, request.procedureInfo, "Error", "Процедура не начата");
                procedure.Info.IsStarted = false;
                return result(procedure, user, null, ProcedureReleaseResult.ReleaseCodeSuccess, "Начало процедуры отменено");
            }
            case "procedure/mark_as_omitted": {
                MarkProcedureAsOmittedRequest request = gson.fromJson(body, MarkProcedureAsOmittedRequest.class);
                user(request.token);
                Procedure procedure = procedure(request.procedureInfo.PrescriptionId, request.procedureInfo.ScheduleItemId);
                if (procedure == null)
                    throw new StatusException(404);
                procedure.Info.IsPatientOmitted = true;
                return null;
            }
            default:
                throw new StatusException(404);
        }
    }

    private String login(LoginRequest request) throws StatusException {
        for (User user : data.Users)
            if (user.Login.equals(request.Login) && user.Password.equals(request.Password)) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, user);
                return token;
            }
        throw new StatusException(403);
    }

    private User user(String token) throws StatusException {
        User user = token == null ? null : tokens.get(token);
        if (user == null)
            throw new StatusException(403);
        return user;
    }

    private ProcedureReleaseResult release(ReleaseProcedureRequest request, User user) {
        Procedure procedure = procedure(request.procedureInfo.PrescriptionId, request.procedureInfo.ScheduleItemId);
        if (procedure == null)
            return result(null, user, request.procedureInfo, "Error", "Процедура не найдена");
        if (procedure.Info.IsReleased)
            return result(procedure, user, null, "Error", "Процедура уже отпущена");
        List<String> names = new ArrayList<>();
        for (long id : request.userIds == null ? new long[0] : request.userIds) {
            User specialist = userById(id);
            if (specialist == null)
                return result(procedure, user, null, "Error", "Неизвестный специалист");
            names.add(specialist.NameWithInitials);
        }
        if (names.isEmpty())
            return result(procedure, user, null, "Error", "Не указан отпускающий специалист");
        if (data.Settings.IsUndispatchedReleaseRequiresServicePoint && !procedure.Info.isDispatched()
                && request.servicePointId == 0)
            return result(procedure, user, null, "Error", "Не указан кабинет");
        if (request.onlyStart) {
            procedure.Info.IsStarted = true;
            return result(procedure, user, null, ProcedureReleaseResult.ReleaseCodeSuccess, "Процедура начата");
        }
        if (!procedure.Info.IsPaid && !procedure.Info.IsFree && !procedure.ConfirmationAsked) {
            procedure.ConfirmationAsked = true;
            return result(procedure, user, null, ProcedureReleaseResult.ReleaseCodeConfirmationNeeded,
                    "Процедура не оплачена. Отпустить её?");
        }
        procedure.Info.TotalComplete += Math.max(1, request.quantity);
        procedure.Info.IsReleased = procedure.Info.TotalComplete >= procedure.Info.TotalQuantity;
        procedure.Info.IsStarted = false;
        procedure.Details.TreatmentActions = request.treatmentActions;
        ScheduleItem scheduleItem = new ScheduleItem();
        scheduleItem.ScheduleItemId = nextScheduleItemId++;
        scheduleItem.DateCompleted = new Date();
        scheduleItem.UserCompleted = String.join(", ", names);
        scheduleItem.ReleaseComment = request.releaseComment;
        if (procedure.Details.ScheduleItems == null)
            procedure.Details.ScheduleItems = new ArrayList<>();
        procedure.Details.ScheduleItems.add(scheduleItem);
        return result(procedure, user, null, ProcedureReleaseResult.ReleaseCodeSuccess, "Процедура отпущена");
    }

    /**
     * Carries the procedure as it now stands; one the server does not know is answered with the
     * request's own ProcedureInfo.
     */
    private ProcedureReleaseResult result(Procedure procedure, User user, ProcedureInfo requested, String code, String message) {
        ProcedureReleaseResult result = new ProcedureReleaseResult();
        result.Code = code;
        result.Message = message;
        result.ProcedureInfo = procedure == null ? requested : info(procedure, user);
        result.ProcedureDetails = procedure == null ? null : details(procedure);
        return result;
    }

    private ProcedureInfo info(Procedure procedure, User user) {
        procedure.Info.SpecialistAssignment = procedure.AssignedUserId == 0 ? 0
                : procedure.AssignedUserId == user.UserId ? 1 : 2;
        return procedure.Info;
    }

    private ProcedureDetails details(Procedure procedure) {
        ServiceItem item = serviceItem(procedure.Info.ServiceItemId);
        ProcedureDetails details = procedure.Details;
        details.ActionName = !item.IsTwoStep ? "Отпустить" : procedure.Info.IsStarted ? "Завершить" : "Начать";
        details.CanDoAction = !procedure.Info.IsReleased;
        details.ApplicableTreatmentActions = null;
        for (long id : item.TreatmentActionIds)
            for (TreatmentAction action : data.TreatmentActions)
                if (action.Id == id) {
                    if (details.ApplicableTreatmentActions == null)
                        details.ApplicableTreatmentActions = new ArrayList<>();
                    details.ApplicableTreatmentActions.add(action);
                }
        return details;
    }

    private LocalDate dayOf(Procedure procedure) {
        return procedure.Info.StartDateTime.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private Procedure procedure(long prescriptionId, long scheduleItemId) {
        for (Procedure procedure : data.Procedures)
            if (procedure.Info.PrescriptionId == prescriptionId && procedure.Info.ScheduleItemId == scheduleItemId)
                return procedure;
        return null;
    }

    private ServiceItem serviceItem(long id) {
        for (ServiceItem item : data.ServiceItems)
            if (item.Id == id)
                return item;
        return null;
    }

    private User userById(long id) {
        for (User user : data.Users)
            if (user.UserId == id)
                return user;
        return null;
    }
}
