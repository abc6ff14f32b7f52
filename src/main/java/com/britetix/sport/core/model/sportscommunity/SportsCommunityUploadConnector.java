/*
 * Holds one credentials/API pair per supported community and drives the per-task work of an upload
 * run. It filters tasks down to communities with usable tokens, splits them into runs per session,
 * uploads a file for each authorized task, and sums up the remaining tasks as revoked communities
 * and a network error count. The pair map is built once in the constructor and only read
 * afterwards. revokeAuth is the one method that changes stored state, by clearing a community's
 * token.
 */
package com.britetix.sport.core.model.sportscommunity;

import android.content.Context;
import android.util.Pair;

import com.britetix.sport.core.ui.notification.NotificationController;
import com.britetix.sport.util.Logger;
import com.britetix.sport.util.UptimeClock;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Wires up the credentials and APIs of the sports communities and uploads exported files to them.
 */
class SportsCommunityUploadConnector {

    /**
     * Keys are only the communities for which the factory produced both credentials and an API; a
     * lookup for any other community returns null.
     */
    private final Map<SportsCommunity,Pair<SportsCommunityCredentials, SportsCommunityApi>> connections;
    private final Context context;

    public SportsCommunityUploadConnector(Context ctx){
        context = ctx;
        connections = SportsCommunityConnectionFactory.createAllSportsCommunityConnections(context);
    }
    
    /* 
     * Upload file and return tasks with updated state
     * 
     * @param tasks the tasks (cannot be null)
     * @param file the file to upload (cannot be null)
     * @param extras community specific extra info
     * @returns tasks with updated state
     */
    public List<SportsCommunityUploadTask> upload(
            List<SportsCommunityUploadTask> tasks,
            File file,
            Serializable extras){
        // Tasks with no connection or no stored token are dropped rather than copied, so the
        // result can be shorter than the input.
        List<SportsCommunityUploadTask> completed = new ArrayList<SportsCommunityUploadTask>(tasks.size());
        for (SportsCommunityUploadTask task : tasks) {
            Pair<SportsCommunityCredentials, SportsCommunityApi> accountAccessPair = connections.get(task.getCommunity());
            if(accountAccessPair != null){
                SportsCommunityCredentials accountDetails = accountAccessPair.first;
                if(accountDetails.hasToken()){
                    SportsCommunityApi sportsCommunityApi = accountAccessPair.second;
                    Logger.debug("SportsCommunityUploadConnector", "begin upload task = [" + task + "]");
                    SportsCommunityUploadState result = sportsCommunityApi.uploadFile(accountDetails, file, extras);
                    // The outcome is recorded in a new task that carries the API's state and the
                    // current wall-clock time as its timestamp.
                    SportsCommunityUploadTask completedTask = 
                        new SportsCommunityUploadTask(task.getSessionId(), 
                                task.getCommunity(), 
                                result, 
                                UptimeClock.wallTimeMillis());

                    completed.add(completedTask);
                    Logger.debug("SportsCommunityUploadConnector", "ended upload task = [" + completedTask + "]");
                }
            }
        }
        return completed;
    }
    
    /**
     * Splits the list into runs of consecutive tasks that share a session id, in input order. The
     * input must not be empty, because the first element is read without a check. For ids 5, 5, 7,
     * 5 the result is [[5, 5], [7], [5]], so a session ends up in a single group only when its
     * tasks are adjacent.
     */
    public List<List<SportsCommunityUploadTask>> groupBySession(List<SportsCommunityUploadTask> tasks){
        List<List<SportsCommunityUploadTask>> allTasks = new ArrayList<List<SportsCommunityUploadTask>>();
        List<SportsCommunityUploadTask> tasksForSession = new ArrayList<SportsCommunityUploadTask>();
        SportsCommunityUploadTask task = tasks.get(0);
        tasksForSession.add(task);
        long curSessionId = task.getSessionId();
        for (int i = 1; i < tasks.size(); i++) {
            SportsCommunityUploadTask sessionTask = tasks.get(i);
            long thisSessionId = sessionTask.getSessionId();
            // A new session id closes the current group and opens the next; the last group is
            // added after the loop.
            if(thisSessionId != curSessionId){
                allTasks.add(tasksForSession);
                tasksForSession = new ArrayList<SportsCommunityUploadTask>();
            }
            tasksForSession.add(sessionTask);
            curSessionId = thisSessionId;
        }
        allTasks.add(tasksForSession);

        Iterator<List<SportsCommunityUploadTask>> iter = allTasks.listIterator();
        while(iter.hasNext()){
            List<SportsCommunityUploadTask> next = iter.next();
            if(next == null || next.isEmpty()){
                iter.remove();
            }
        }
        return allTasks;
    }
    
    /**
     * Tasks are removed in place through the iterator, so the caller's list is changed.
     */
    public void removeUnauthorizedTasks(List<SportsCommunityUploadTask> tasks){
        Iterator<SportsCommunityUploadTask> iter = tasks.iterator();
        while(iter.hasNext()){
            SportsCommunityUploadTask task = iter.next();
            if(!hasUploadableToken(task)){
                iter.remove();
            }
        }
    }
    
    private boolean hasUploadableToken(SportsCommunityUploadTask task){
        Pair<SportsCommunityCredentials, SportsCommunityApi> result = connections.get(task.getCommunity());
        if(result != null){
            SportsCommunityCredentials accountDetails = result.first;
            // This needs both a complete stored authorization and a refresh-token key, which is
            // stricter than the hasToken check used by upload and getAuthorizedCommunities.
            return accountDetails.getTokenAuth() != null && accountDetails.hasToken();
        }
        return false;
    }
    
    public List<SportsCommunity> getAuthorizedCommunities(){
        List<SportsCommunity> validCommunities = new ArrayList<SportsCommunity>();
        for (Map.Entry<SportsCommunity, Pair<SportsCommunityCredentials, SportsCommunityApi >> connection : connections.entrySet()) {
            if(connection.getValue().first.hasToken()){
                validCommunities.add(connection.getKey());
            }
        }
        return validCommunities;
    }
    
    /**
     * A community with an UPLOADED_ERROR_NOT_AUTH task is listed at most once, and only while it
     * still has a token. For example, NOT_AUTH, NOT_AUTH and NETWORK tasks for STRAVA give
     * revokedAuths [STRAVA] and one network error.
     */
    public Stats collectStats(List<SportsCommunityUploadTask> remainingTasks){
        List<SportsCommunity> revokedAuthCommunities = new ArrayList<SportsCommunity>();
        int networkErrors = 0;
        for (SportsCommunityUploadTask sportsCommunityUploadTask : remainingTasks) {
            SportsCommunity community = sportsCommunityUploadTask.getCommunity();
            boolean isRevokedAuth = sportsCommunityUploadTask.getState() == SportsCommunityUploadState.UPLOADED_ERROR_NOT_AUTH;
            boolean alreadyAdded = revokedAuthCommunities.contains(community);
            // A repeated NOT_AUTH task, or one for a community without a token, falls into the
            // else branch, where it is not counted as a network error either.
            if(isRevokedAuth && !alreadyAdded
                    && connections.get(community).first.hasToken()){
                revokedAuthCommunities.add(community);
            }else{
                boolean isNetworkError = sportsCommunityUploadTask.getState() == SportsCommunityUploadState.UPLOADED_ERROR_NETWORK;
                if(isNetworkError){
                    networkErrors++;
                }
            }
        }
        return new Stats(revokedAuthCommunities, networkErrors);
    }
    
    /**
     * Summary of the remaining tasks; it holds the very list that collectStats built.
     */
    public static class Stats{
        public final List<SportsCommunity> revokedAuths;
        public final int numNetworkErrors;
        
        public Stats(List<SportsCommunity> revokedAuths, int numNetworkErrors) {
            this.revokedAuths = revokedAuths;
            this.numNetworkErrors = numNetworkErrors;
        }

        public int getNumNetworkErrors() {
            return numNetworkErrors;
        }

        public List<SportsCommunity> getRevokedAuths() {
            return revokedAuths;
        }
    }

    /**
     * Will work only if the community is one the user has a token for and has logged into
     * from within the app. Shows a notification and clears the stored authorization.
     * 
     * @param auth the community (cannot be null)
     * @returns true if the authorization for that community has been deleted and false if not.
     */
    public boolean revokeAuth(SportsCommunity auth){
        // The community must have a connection entry, because the pair is used without a null
        // check.
        SportsCommunityCredentials credentials = connections.get(auth).first;
        if(credentials.hasToken() && credentials.isCommunityUser()){
            // The notification receives the credentials before clearTokenAuth removes the token
            // keys; the account name is kept through the clear.
            NotificationController.getInstance().showCommunityDisconnectedNotification(context, auth, credentials);
            credentials.clearTokenAuth();
            return true;
        }
        return false;
    }
}
