/*
 * Runs session, activity, upload, headset-position and backup database work off the caller's
 * thread and returns the results through listener callbacks. PersistenceManager2 starts one
 * HandlerThread and hands out AsyncPersistence objects that share its worker handler, so their
 * database calls run one at a time in post order. Most operations take two hops: the call posts a
 * Runnable to the worker, the worker calls Database, and the outcome is posted to the Handler
 * given to createManager, where the listener runs. initialize(Context) must come before
 * createManager, and reset() ends an AsyncPersistence by closing its database and clearing its
 * handler.
 */
package com.britetix.sport.core.model;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.britetix.sport.BuildConfig;
import com.britetix.sport.core.model.compression.CompressionConfig;
import com.britetix.sport.core.model.compression.CompressionTaskRunner;
import com.britetix.sport.core.model.compression.Compressor;
import com.britetix.sport.core.model.compression.ResultCallback;
import com.britetix.sport.core.model.compression.SessionCompressionSummary;
import com.britetix.sport.core.model.findmyheadset.HeadsetPositionRecord;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.model.session.targettype.TargetTypeCircuitTraining;
import com.britetix.sport.core.model.sportscommunity.SportsCommunity;
import com.britetix.sport.core.model.sportscommunity.SportsCommunityUploadState;
import com.britetix.sport.core.model.sportscommunity.SportsCommunityUploadTask;
import com.britetix.sport.util.Clock;
import com.britetix.sport.util.IntLongList;
import com.britetix.sport.util.Logger;

import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipOutputStream;

class PersistenceManager2 implements PersistenceFactory, Initializable {
    /**
     * Worker handler shared by every AsyncPersistence this factory creates; its looper thread is
     * started once in the constructor.
     */
    private final PersistenceHandler handler;
    /**
     * Set by initialize(Context) and null until then; createManager passes whatever value it holds
     * to the new AsyncPersistence.
     */
    private Context context;

    PersistenceManager2() {
        super();

        // HandlerThread.getLooper() returns null unless the thread has been started, so start()
        // must run before the handler is built on that looper.
        HandlerThread thread = new HandlerThread("PersistenceManager");
        thread.start();

        handler = new PersistenceHandler(thread.getLooper());
    }

    /**
     * Each call builds a new AsyncPersistence. The given handler is where that instance delivers
     * listener callbacks, while its database work still goes to the shared worker.
     */
    @Override
    public PersistenceManager createManager(Handler handler) {
        return new AsyncPersistence(this, handler, context);
    }

    @Override
    public void initialize(Context context) {
        this.context = context;
    }

    /**
     * The no-argument form leaves the context untouched; only initialize(Context) stores one.
     */
    @Override
    public void initialize() {
    }

    // Runs the database work posted by AsyncPersistence on its own thread
    private static class PersistenceHandler extends Handler {
        /**
         * Built on the thread that constructs PersistenceManager2, so the first checkStrictMode
         * call runs there and not on the worker.
         */
        public PersistenceHandler(Looper looper) {
            super(looper);
            checkStrictMode();
        }

        private void checkStrictMode() {
            Clock.currentTime();
        }

        /**
         * Runs on the worker looper for every posted Runnable, calling checkStrictMode before and
         * after the normal dispatch.
         */
        @Override
        public void dispatchMessage(Message msg) {
            checkStrictMode();
            super.dispatchMessage(msg);
            checkStrictMode();
        }
    }

    /**
     * Front end for one caller. owner gives access to the shared worker handler, handler is the
     * caller's delivery handler, and database is opened in the constructor and closed by reset().
     */
    static class AsyncPersistence implements PersistenceManager {
        private PersistenceManager2 owner;
        /**
         * Delivery handler for listener callbacks. It is read on both the caller and worker
         * threads and set to null by reset()'s close task. Most methods skip their work while it
         * is null.
         */
        Handler handler;
        Database database;

        /**
         * Held both by reset() while it checks readiness and schedules the close, and by the close
         * task on the worker while it clears the fields.
         */
        private final Object lock = new Object();

        /**
         * Stays true until reset()'s close task has run, because both fields are cleared together
         * under lock.
         */
        public boolean isReady() {
            return owner != null && handler != null;
        }

        AsyncPersistence(PersistenceManager2 owner, Handler handler, Context context) {
            this.owner = owner;
            // May be null; in that case every method that checks handler first queues nothing and
            // never calls its listener.
            this.handler = handler;
            database = Database.getInstance(context);
            // Opened on the constructing thread before any task of this instance can be posted;
            // reset() closes it on the worker.
            database.open();
        }

        /**
         * Returns the worker handler. owner is null after reset, and callers in this class reach
         * this only after checking handler or isReady().
         */
        private PersistenceHandler getHandler() {
            return owner.handler;
        }

        /**
         * Adds a new session from the definition and personal data, then reports the id returned
         * by database.addSession through onSessionCreated on the delivery handler. If handler is
         * null at call time, nothing is queued and the listener never hears back.
         */
        @Override
        public void createSession(final SessionDefinition sessionDefinition, final PersonalData personalData, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the worker. The id is held in a final local so the delivery
                        // Runnable can read it on the other thread.
                        final long sessionId = database.addSession(sessionDefinition, personalData);
                        // Read again on the worker, because reset() may have cleared the field
                        // while this task waited; a null here drops the result.
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the delivery handler's thread; the listener is
                                    // called without a null check, so it must be non-null.
                                    listener.onSessionCreated(sessionId);
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Stores metrics for one subsession index through insertExerciseResult. A true result
         * reaches the listener as onSuccess, and false as SESSION_NOT_FOUND.
         */
        @Override
        public void replaceSubsession(final long sessionId, final int index, final SessionMetrics metrics, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final boolean result = database.insertExerciseResult(sessionId, index, metrics);
                        // Checked again because reset may have run while this task was queued.
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (result) {
                                        listener.onSuccess();
                                    } else {
                                        listener.onError(IPersistenceManagerListener.ErrorCode.SESSION_NOT_FOUND);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Writes the definition and personal data with addSessionAt, using the caller's session
         * id, and reports the id that call returns through onSessionCreated.
         */
        @Override
        public void saveSession(final SessionDefinition sessionDefinition, final PersonalData personalData, final long sessionId, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final long newSessionId = database.addSessionAt(sessionDefinition, personalData, sessionId);
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSessionCreated(newSessionId);
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Fetches sessions between from and to in the given sort direction and hands the raw List
         * to onSessionList on the delivery thread.
         */
        @Override
        public void loadSessionsSorted(final long from, final long to, final Database.SortDirection direction, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final List sessionInfoList = database.getSessionsInRange(from, to, direction);
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSessionList(sessionInfoList);
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Queries getSessionsForDefinitions for the given definitions within from..to and reports
         * the returned list through onSessionList. Nothing here writes the definitions.
         */
        @Override
        public void saveSessionsBatch(final List<SessionDefinition> sessionDefinitionList, final long from, final long to, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final List sessionIdList = database.getSessionsForDefinitions(sessionDefinitionList, from, to);
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSessionList(sessionIdList);
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Reads database.getActivityTypes() on the worker and passes the list to
         * onUsedActivitiesRetrieved.
         */
        @Override
        public void loadCircuitTrainings(final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final List activityTypeList = database.getActivityTypes();
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onUsedActivitiesRetrieved(activityTypeList);
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Reads the personal data stored for sessionId and delivers it through
         * onSessionPersonalData; the listener must be non-null, because it is called without a
         * check.
         */
        @Override
        public void loadSplits(final long sessionId, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final PersonalData personalData = database.getPersonalData(sessionId);
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSessionPersonalData(personalData);
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Writes sessionData with updateSessionData; true becomes onSuccess and false becomes
         * UNSPECIFIED_ERROR.
         */
        @Override
        public void saveAggregatedData(final long sessionId, final SessionMetrics sessionData, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final boolean result = database.updateSessionData(sessionId, sessionData);
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (result) {
                                        listener.onSuccess();
                                    } else {
                                        listener.onError(IPersistenceManagerListener.ErrorCode.UNSPECIFIED_ERROR);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Same flow as saveAggregatedData, but through updateSession2; false becomes
         * UNSPECIFIED_ERROR.
         */
        @Override
        public void updateAggregatedData(final long sessionId, final SessionMetrics sessionData, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final boolean result = database.updateSession2(sessionId, sessionData);
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (result) {
                                        listener.onSuccess();
                                    } else {
                                        listener.onError(IPersistenceManagerListener.ErrorCode.UNSPECIFIED_ERROR);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Stores sharing data for the session. A false return from setSessionSharing is reported
         * as SESSION_NOT_FOUND.
         */
        @Override
        public void saveSessionSharingData(final long sessionId, final SessionSharingData sessionSharingData, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final boolean result = database.setSessionSharing(sessionId, sessionSharingData);
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (result) {
                                        listener.onSuccess();
                                    } else {
                                        listener.onError(IPersistenceManagerListener.ErrorCode.SESSION_NOT_FOUND);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Runs database.hasSession on the worker, then calls onSuccess on the delivery thread.
         */
        @Override
        public void loadSessionSharingData(final long sessionId, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        database.hasSession(sessionId);
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSuccess();
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Reads sharing data with getSessionSharing and passes it to onSessionSharingData.
         */
        @Override
        public void loadSessionAggregates(final long sessionId, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final SessionSharingData sessionSharingData = database.getSessionSharing(sessionId);
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSessionSharingData(sessionSharingData);
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Looks up best-distance achievements for sessionId and delivers them through
         * onAchievementsRetrieved.
         */
        @Override
        public void loadSession(final long sessionId, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final List sessionDefinitionList = database.getBestDistanceAchievements(sessionId);
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAchievementsRetrieved(sessionDefinitionList);
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Reads the session data ids for sessionId and delivers them through onSplitsRetrieved.
         */
        @Override
        public void loadExerciseResults(final long sessionId, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final List sessionInfoList = database.getSessionDataIds(sessionId);
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSplitsRetrieved(sessionInfoList);
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Reads the stored SessionDefinition for sessionId and delivers it through
         * onSessionDefinition.
         */
        @Override
        public void loadSessionSummary(final long sessionId, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final SessionDefinition sessionDefinition = database.getSessionDefinition(sessionId);
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSessionDefinition(sessionDefinition);
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Reads the exercise results of sessionId and delivers the list through
         * onExerciseResultsRetrieved.
         */
        @Override
        public void loadSessionDefinition(final long sessionId, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final List exerciseResultList = database.getExerciseResults(sessionId);
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onExerciseResultsRetrieved(exerciseResultList);
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Queues a GenerateTestDataTask. numDays becomes the number of sessions, interval the day
         * step, and number the task's sessionCount.
         */
        @Override
        public void loadActivityAggregates(final IActivityType activityType, final Calendar calendar, final int numDays, final int interval, final int number, final IPersistenceManagerListener listener) {
            // Only works when fakeSessions is set at build time; otherwise the call does nothing
            // and the listener is never called.
            if (BuildConfig.fakeSessions && handler != null) {
                getHandler().post(new GenerateTestDataTask(this, calendar, numDays, activityType, number, listener, interval));
            }
        }

        /**
         * Reads sessions between from and to with the two-argument getSessionsInRange and delivers
         * them through onSessionList.
         */
        @Override
        public void loadSessionIdsBetween(final long from, final long to, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final List sessionInfoList = database.getSessionsInRange(from, to);
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSessionList(sessionInfoList);
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Queues test-data generation without the build-flag check that loadActivityAggregates
         * applies. Progress and completion arrive through ProgressCallback and SuccessCallback.
         */
        @Override
        public void createFakeSessions(IActivityType activityType, Calendar startDate, int count, int dayStep, int samplesPerSession, IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new GenerateTestDataTask(this, startDate, count, activityType, samplesPerSession, listener, dayStep));
            }
        }

        /**
         * Reads best-distance achievements for the time range and delivers them through
         * onAchievementsRetrieved.
         */
        @Override
        public void countSessionsBetween(final long from, final long to, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final List sessionDefinitionList = database.getBestDistanceAchievementsInRange(from, to);
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAchievementsRetrieved(sessionDefinitionList);
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Reads one exercise result by session id and subsession index and passes it to
         * onExerciseResultRetrieved.
         */
        @Override
        public void loadSessionsRange(final long sessionId, final int subSessionIndex, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final ExerciseResult exerciseResult = database.getExerciseResult(sessionId, subSessionIndex);
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onExerciseResultRetrieved(exerciseResult);
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Reads cloud uploads filtered by the given communities and upload states and delivers
         * them through onSportsCommunityUploadTasksRetrieved. states is varargs, so leaving it out
         * passes an empty array.
         */
        @Override
        public void loadSportsCommunityUploadTasks(final IPersistenceManagerListener listener, final SportsCommunity[] sources, final SportsCommunityUploadState... states) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final List uploadList = database.getCloudUploads(sources, states);
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSportsCommunityUploadTasksRetrieved(uploadList);
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Inserts each upload with insertCloudUpload in list order, then reports onSuccess. An
         * empty list still reports success.
         */
        @Override
        public void deleteUploadTasks(final List<SportsCommunityUploadTask> uploadList, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < uploadList.size(); i++) {
                            database.insertCloudUpload(uploadList.get(i));
                        }
                        // listener is checked only before the delivery post, so with a null
                        // listener the inserts still run and nothing is posted back.
                        if (listener != null) {
                            if (handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onSuccess();
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }

        /**
         * Updates each upload with updateCloudUpload in list order, then reports onSuccess if a
         * listener was given. An empty list still succeeds.
         */
        @Override
        public void retryUploadTasks(final List<SportsCommunityUploadTask> uploadList, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < uploadList.size(); i++) {
                            database.updateCloudUpload(uploadList.get(i));
                        }
                        if (listener != null) {
                            if (handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onSuccess();
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }

        /**
         * Reads custom activities and delivers them through onCustomActivitiesRetrieved.
         */
        @Override
        public void getCustomActivities(final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final List activityTypeList = database.getCustomActivities();
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onCustomActivitiesRetrieved(activityTypeList);
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Reads circuit trainings and delivers them through onCircuitTrainingListRetrieved.
         */
        @Override
        public void loadCustomActivities(final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final List circuitTrainingList = database.getCircuitTrainings();
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onCircuitTrainingListRetrieved(circuitTrainingList);
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Inserts each non-null record and reports onSuccess only if every insert returned true.
         * Null entries are skipped, so a call with no records, or only nulls, succeeds.
         */
        @Override
        public void saveHeadsetPositions(final IPersistenceManagerListener listener, final HeadsetPositionRecord... recordList) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        boolean result = true;
                        for (HeadsetPositionRecord record : recordList) {
                            if (record != null) {
                                // The non-short-circuit &= keeps inserting after a failure. With
                                // three records where the second insert fails, all three are
                                // attempted, result ends false, and the listener gets
                                // UNSPECIFIED_ERROR.
                                result &= database.insertHeadsetPosition(record);
                            }
                        }
                        if (listener != null) {
                            // Copied into a final local because result is reassigned in the loop
                            // and the delivery Runnable can only capture final values.
                            final boolean finalResult = result;
                            if (handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (finalResult) {
                                            listener.onSuccess();
                                        } else {
                                            listener.onError(IPersistenceManagerListener.ErrorCode.UNSPECIFIED_ERROR);
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }

        /**
         * Same flow as saveHeadsetPositions, but each non-null record goes through
         * updateHeadsetPosition; one false makes the outcome UNSPECIFIED_ERROR.
         */
        @Override
        public void deleteHeadsetPositions(final IPersistenceManagerListener listener, final HeadsetPositionRecord... recordList) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        boolean result = true;
                        for (HeadsetPositionRecord record : recordList) {
                            if (record != null) {
                                result &= database.updateHeadsetPosition(record);
                            }
                        }
                        if (listener != null) {
                            final boolean finalResult = result;
                            if (handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (finalResult) {
                                            listener.onSuccess();
                                        } else {
                                            listener.onError(IPersistenceManagerListener.ErrorCode.UNSPECIFIED_ERROR);
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }

        /**
         * Saves the circuit training with saveCircuitTraining; false is reported as
         * UNSPECIFIED_ERROR.
         */
        @Override
        public void saveCircuitTraining(final TargetTypeCircuitTraining circuitTraining, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final boolean result = database.saveCircuitTraining(circuitTraining);
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (result) {
                                        listener.onSuccess();
                                    } else {
                                        listener.onError(IPersistenceManagerListener.ErrorCode.UNSPECIFIED_ERROR);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Writes the circuit training through insertCircuitTraining; false becomes
         * UNSPECIFIED_ERROR.
         */
        @Override
        public void updateCircuitTraining(final TargetTypeCircuitTraining circuitTraining, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final boolean result = database.insertCircuitTraining(circuitTraining);
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (result) {
                                        listener.onSuccess();
                                    } else {
                                        listener.onError(IPersistenceManagerListener.ErrorCode.UNSPECIFIED_ERROR);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Deletes the circuit training; false from deleteCircuitTraining becomes NAME_NOT_FOUND.
         */
        @Override
        public void deleteCircuitTraining(final TargetTypeCircuitTraining circuitTraining, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final boolean result = database.deleteCircuitTraining(circuitTraining);
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (result) {
                                        listener.onSuccess();
                                    } else {
                                        listener.onError(IPersistenceManagerListener.ErrorCode.NAME_NOT_FOUND);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Compresses stored session data between from and to through a CompressionTaskRunner
         * rather than the worker handler. It logs the database size before and after the run and
         * forwards the runner's Long result to callback.
         */
        @Override
        public void exportCompressed(long from, long to, final Compressor compressor, final ResultCallback<Long> callback) {
            // An inverted range fails on the calling thread: from 2000 and to 1000 give
            // onComplete(-1) with no database access, while from equal to to goes on.
            if (to < from) {
                callback.onComplete(-1L);
                return;
            }

            // Fixed settings for the runner; the sixth argument is 200 minutes in milliseconds,
            // which is 12,000,000.
            final CompressionConfig compressionScheme = new CompressionConfig(from, to, 300, 300, 20, TimeUnit.MINUTES.toMillis(200L), 5000, 12L);

            // Connects the runner to this instance's database: summary reads, session compression
            // and range deletion each pass straight to the matching Database call.
            CompressionTaskRunner.DataAccessor dataAccessor = new CompressionTaskRunner.DataAccessor() {
                @Override
                public List<SessionCompressionSummary> readSessionSummaries(long from, long to, int limit) {
                    return database.getSessionSummaries(from, to, limit);
                }

                @Override
                public void compressSessions(Compressor compressor, android.support.v4.util.LongSparseArray<SessionCompressionSummary.Rule> compressionRules, IntLongList sessionSummaryLengths) {
                    database.compressSessions(compressor, compressionRules, sessionSummaryLengths);
                }

                @Override
                public void deleteRows(int from, int to, IntLongList sessionSummaryLengths) {
                    database.compressSessionRange(from, to, sessionSummaryLengths);
                }
            };

            // Wraps the caller's callback so the size after compression is logged before the
            // result is passed on. The callback runs on whatever thread the runner completes on.
            CompressionTaskRunner compressRunner = new CompressionTaskRunner(compressionScheme, dataAccessor, new ResultCallback<Long>() {
                @Override
                public void onComplete(final Long result) {
                    Logger.verbose("COMPR", "DB size after : " + database.getDatabaseSize());

                    callback.onComplete(result);
                }
            });

            // Logged before startCompression2 so that the before and after sizes bracket the run.
            Logger.verbose("COMPR", "DB size before: " + database.getDatabaseSize());

            compressRunner.startCompression2(compressor);
        }

        /**
         * Tears this instance down in two steps. Pending deliveries are dropped at once, and the
         * database is closed on the worker after the tasks already queued there have run.
         */
        @Override
        public void reset() {
            // Makes the readiness check and the scheduling of the close one step with respect to
            // the worker clearing the fields.
            synchronized (lock) {
                if (isReady()) {
                    // Removes every queued callback and message on the delivery handler, including
                    // ones this class did not post. Worker tasks queued before the close can still
                    // post results afterwards, and those are delivered.
                    handler.removeCallbacksAndMessages(null);
                    // Posted to the worker instead of run here, so the close comes after the
                    // database tasks already queued, which the worker runs in order.
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (lock) {
                                database.close();
                                // With handler null, later calls return without queuing and tasks
                                // still queued drop their results; with owner null, getHandler no
                                // longer reaches the worker.
                                handler = null;
                                owner = null;
                            }
                        }
                    });

                }
            }
        }

        /**
         * Reads summed metrics for the activity type and time range through getSessionInfoFor and
         * passes them to onActivitySumsRetrieved.
         */
        @Override
        public void loadActivitySums(final IActivityType activityType, final long from, final long to, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final SessionMetrics sessionMetrics = database.getSessionInfoFor(activityType, from, to);
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onActivitySumsRetrieved(sessionMetrics);
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Delegates to DeleteSessionTask, which deletes on the worker and reports either the
         * session id or -1 through DeleteSessionCallback.
         */
        @Override
        public void deleteSession(final long sessionId, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new DeleteSessionTask(this, sessionId, listener));
            }
        }

        /**
         * Saves each non-null record with saveHeadsetPosition, then reports onSuccess when a
         * listener is given. No per-record result is collected here.
         */
        @Override
        public void loadHeadsetPositions(final IPersistenceManagerListener listener, final HeadsetPositionRecord... recordList) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        for (HeadsetPositionRecord newRecord : recordList) {
                            if (newRecord != null) {
                                database.saveHeadsetPosition(newRecord);
                            }
                        }
                        if (listener != null) {
                            if (handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onSuccess();
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }

        /**
         * Reads all headset position records and delivers them through onHeadsetPositionRetrieved.
         */
        @Override
        public void loadAllSessions(final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final List headsetPositionList = database.getHeadsetPositionRecords();
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onHeadsetPositionRetrieved(headsetPositionList);
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Reads aggregated metrics with database.getSession and delivers them through
         * onAggregatedValuesRetrieved.
         */
        @Override
        public void loadPersonalData(final long sessionId, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final SessionMetrics aggregatedData = database.getSession(sessionId);
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAggregatedValuesRetrieved(aggregatedData);
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Starts a restore through beginRestore. If a restore is already in progress, BUSY is
         * reported at once on the calling thread rather than through the delivery handler, so the
         * listener must be non-null on that path.
         */
        @Override
        public void loadMostUsedActivities(final IPersistenceManagerListener listener) {
            if (database.isRestoreInProgress()) {
                listener.onError(IPersistenceManagerListener.ErrorCode.BUSY);
            } else if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The worker asks beginRestore itself, so the outcome reflects the
                        // database state when the task runs rather than at call time; false
                        // becomes BUSY.
                        final boolean started = database.beginRestore();
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Only this delivery path allows a null listener; the BUSY
                                    // path above calls it without a check.
                                    if (listener != null) {
                                        if (started) {
                                            listener.onSuccess();
                                        } else {
                                            listener.onError(IPersistenceManagerListener.ErrorCode.BUSY);
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Reads activity types for the given int through getActivityTypesByInt and delivers them
         * through onMostUsedActivitiesRetrieved.
         */
        @Override
        public void loadSessionList(final int activity, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final List latest5SessionList = database.getActivityTypesByInt(activity);
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onMostUsedActivitiesRetrieved(latest5SessionList);
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Reads values of the requested channels for sessionId between from and to and delivers
         * them through onValuesRetrieved.
         */
        @Override
        public void loadValuesInRange(final long sessionId, final Set<ValueType> valueChannels, final long from, final long to, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final List valueList = database.getSessionDataValues(sessionId, valueChannels, from, to);
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onValuesRetrieved(valueList);
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Passes sessionId and the channel set to getValueTypes and delivers the returned Set
         * through onAvailableValueTypesRetrieved.
         */
        @Override
        public void loadValues(final long sessionId, final Set<ValueType> valueChannels, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final Set result = database.getValueTypes(sessionId, valueChannels);
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAvailableValueTypesRetrieved(result);
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Sets the enabled flag of the named custom activity; false from the database becomes
         * NAME_NOT_FOUND.
         */
        @Override
        public void setCustomActivityEnabled(final String activityName, final boolean isEnabled, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final boolean foundUpdate = database.setCustomActivityEnabled(activityName, isEnabled);
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (foundUpdate) {
                                        listener.onSuccess();
                                    } else {
                                        listener.onError(IPersistenceManagerListener.ErrorCode.NAME_NOT_FOUND);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Deletes the named custom activity through deleteCustomActivityNamed; false becomes
         * NAME_NOT_FOUND.
         */
        @Override
        public void deleteCustomActivity(final String activityName, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final boolean result = database.deleteCustomActivityNamed(activityName);
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (result) {
                                        listener.onSuccess();
                                    } else {
                                        listener.onError(IPersistenceManagerListener.ErrorCode.NAME_NOT_FOUND);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Passes flag and defaultValue to database.deleteCustomActivity and reports onSuccess, or
         * UNSPECIFIED_ERROR when it returns false.
         */
        @Override
        public void deleteSessionsByFlag(final String flag, final boolean defaultValue, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final boolean success = database.deleteCustomActivity(flag, defaultValue);
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (success) {
                                        listener.onSuccess();
                                    } else {
                                        listener.onError(IPersistenceManagerListener.ErrorCode.UNSPECIFIED_ERROR);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Calls database.deleteCloudUpload for sessionId. True becomes onSuccess and false becomes
         * SESSION_NOT_FOUND; with a null listener nothing is posted back.
         */
        @Override
        public void loadSubsessions(final long sessionId, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final boolean hasExercise = database.deleteCloudUpload(sessionId);
                        if (listener != null) {
                            if (handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (hasExercise) {
                                            listener.onSuccess();
                                        } else {
                                            listener.onError(IPersistenceManagerListener.ErrorCode.SESSION_NOT_FOUND);
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }

        /**
         * Updates one subsession's aggregated data; false from updateExerciseResult becomes
         * SESSION_NOT_FOUND.
         */
        @Override
        public void updateSubsession(final long sessionId, final int subSessionIndex, final SessionMetrics aggregatedData, final IPersistenceManagerListener listener) {
            if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final boolean result = database.updateExerciseResult(sessionId, subSessionIndex, aggregatedData);
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (result) {
                                        listener.onSuccess();
                                    } else {
                                        listener.onError(IPersistenceManagerListener.ErrorCode.SESSION_NOT_FOUND);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Restores data from inStream with restoreFromZip and forwards the progress reports and
         * final result to the listener on the delivery handler. This method does not close the
         * stream itself.
         */
        @Override
        public void importSessionData(final long sessionId, final InputStream inStream, final IPersistenceManagerListener listener) {
            // This checks isBackupInProgress, not isRestoreInProgress, before a restore; the BUSY result from
            // restoreFromZip is mapped separately below.
            if (database.isBackupInProgress()) {
                // Reported on the calling thread, so nothing is queued and the listener must be
                // non-null.
                listener.onError(IPersistenceManagerListener.ErrorCode.BUSY);
            } else if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Reset may have run while this task was queued.
                        if (handler == null) {
                            return;
                        }
                        // Holds the worker for the whole restore, so tasks from every
                        // AsyncPersistence that shares the worker wait until it returns.
                        final Database.BackupResult result = database.restoreFromZip(sessionId, inStream, new Database.ProgressListener() {
                            @Override
                            public void onProgress(final long progress, final long max) {
                                // Each progress report is posted on its own. Reports posted before
                                // restoreFromZip returns reach the listener ahead of the final
                                // result, because the delivery handler runs posts in order.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onProgress(progress, max);
                                    }
                                });
                            }
                        });
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Maps each of SUCCESS, ERROR and BUSY to one listener call; ERROR
                                // is reported as UNSPECIFIED_ERROR.
                                switch (result) {
                                    case SUCCESS:
                                        listener.onSuccess();
                                        break;

                                    case ERROR:
                                        listener.onError(IPersistenceManagerListener.ErrorCode.UNSPECIFIED_ERROR);
                                        break;

                                    case BUSY:
                                        listener.onError(IPersistenceManagerListener.ErrorCode.BUSY);
                                        break;

                                }
                            }
                        });
                    }
                });
            }
        }

        /**
         * Writes a backup to outStream with backupToZip, passing headsetDefinition as given. It
         * uses the same busy check, progress forwarding and result mapping as importSessionData,
         * and it does not close the stream here.
         */
        @Override
        public void exportBackup(final String headsetDefinition, final ZipOutputStream outStream, final IPersistenceManagerListener listener) {
            // A backup already in progress is reported as BUSY at once on the calling thread,
            // without queuing anything.
            if (database.isBackupInProgress()) {
                listener.onError(IPersistenceManagerListener.ErrorCode.BUSY);
            } else if (handler != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Reset may have run while this task was queued.
                        if (handler == null) {
                            return;
                        }
                        // Runs on the worker and holds it until the backup call returns.
                        final Database.BackupResult result = database.backupToZip(headsetDefinition, outStream, new Database.ProgressListener() {
                            @Override
                            public void onProgress(final long progress, final long max) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onProgress(progress, max);
                                    }
                                });
                            }
                        });
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                switch (result) {
                                    case SUCCESS:
                                        listener.onSuccess();
                                        break;

                                    case ERROR:
                                        listener.onError(IPersistenceManagerListener.ErrorCode.UNSPECIFIED_ERROR);
                                        break;

                                    case BUSY:
                                        listener.onError(IPersistenceManagerListener.ErrorCode.BUSY);
                                        break;

                                }
                            }
                        });
                    }
                });
            }
        }

    }
}
