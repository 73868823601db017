/*
 * Gives one access point to the app's database and to the remote config and feedback services.
 * initData merges a bundled, decrypted course list into the stored training camps, days, courses
 * and actions, and keeps stored finish counts when a course version rises. The observe methods
 * expose DAO LiveData, and config rows are mapped from stored JSON text into objects, or into null
 * when the text is missing or cannot be parsed. refreshBaseConfig fetches fresh config text and
 * stores it under the item type that observeBaseConfig watches, so observers update through the
 * database. The write methods queue their DAO call on a background thread and return at once,
 * while the plain getters run on the caller's thread.
 */
package com.calnozo.fit.engine.repository;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;
import com.calnozo.fit.SportApp;
import com.calnozo.fit.db.AppDatabase;
import com.calnozo.fit.db.DatabaseManager;
import com.calnozo.fit.engine.api.ApiClient;
import com.calnozo.fit.entity.config.BaseConfigResponse;
import com.calnozo.fit.entity.config.CommonRequestParams;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.ItemWrapper;
import com.calnozo.fit.entity.model.Reminder;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.TrainingDay;
import com.calnozo.fit.entity.remote.ItemInfo;
import com.calnozo.fit.entity.remote.RemoteConfig;
import com.calnozo.fit.utils.AppInfoUtils;
import com.calnozo.fit.utils.AppUtils;
import com.calnozo.fit.utils.CryptoUtils;
import com.calnozo.fit.utils.LogUtil;
import com.calnozo.fit.utils.SchedulerUtils;
import com.calnozo.fit.utils.StringUtils;
import com.calnozo.fit.utils.ThreadUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class DataRepository {

    private ApiClient apiClient;

    /**
     * Package-private so that AbTestResponseHandler can insert config rows through the same
     * database instance.
     */
    AppDatabase database;

    private static class InstanceHolder {
        private static final DataRepository INSTANCE = new DataRepository();
    }

    public static DataRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private DataRepository() {
        apiClient = ApiClient.getInstance();
        database = DatabaseManager.getInstance().getDatabase();
    }

    /**
     * Runs on a background thread. The merge is one transaction: an exception thrown after
     * beginTransaction skips setTransactionSuccessful, so endTransaction rolls back every insert
     * and delete of that run.
     */
    public void initData() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("<initData> start ");
                // Existing camps are indexed by id so the bundled list can tell new camps from
                // camps already stored.
                List<TrainingCamp> currentTrainingCampList = database.trainingDao().getTrainingCamps();
                HashMap<String, TrainingCamp> trainingCampMap = new HashMap<>();
                for (TrainingCamp trainingCamp : currentTrainingCampList) {
                    trainingCampMap.put(trainingCamp.getId(), trainingCamp);
                }
                // Stored courses are keyed by parent id followed by course id
                List<Course> currentCourseList = database.trainingDao().getAllCourses();
                HashMap<String, Course> courseMap = new HashMap<>();
                for (Course course : currentCourseList) {
                    courseMap.put(course.getParentId() + course.getId(), course);
                }
                // The raw resource is decrypted with CryptoUtils and parsed by Gson into camps and
                // top-level courses. String.getBytes and new String use the platform default
                // charset.
                String courseJson = StringUtils.readString(
                        SportApp.getAppContext().getResources().openRawResource(R.raw.course_list));
                LogUtil.i("<initData> start decrypt:" + courseJson.length());
                String result = new String(CryptoUtils.decrypt(courseJson.getBytes()));
                LogUtil.i("<initData> finish decrypt:" + result.length());
                ItemWrapper itemWrapper = new Gson().fromJson(result, ItemWrapper.class);
                TrainingCamp[] trainingCamps = itemWrapper.getTrainingCampList();
                Course[] courses = itemWrapper.getCourseList();
                database.beginTransaction();
                try {
                    for (int i = 0; i < trainingCamps.length; i++) {
                        TrainingCamp trainingCamp = trainingCamps[i];
                        TrainingCamp currentTrainingCamp = trainingCampMap.get(trainingCamp.getId());
                        TrainingDay[] trainingDays = trainingCamp.getTrainingDayList();
                        // Only a camp missing from the database is inserted together with its
                        // days. For a stored camp, its row and its day rows keep their stored
                        // values, and only the courses under each day are checked.
                        if (currentTrainingCamp == null) {
                            LogUtil.i("<initData> insert new training camp : " + trainingCamp.getLocalName());
                            trainingCamp.setCalList();
                            trainingCamp.setTimeList();
                            // Order follows the camp's position in the bundled array and dayCount
                            // its number of days. For example, the third camp with 7 days gets
                            // order 2 and dayCount 7.
                            trainingCamp.setOrder(i);
                            trainingCamp.setDayCount(trainingDays.length);
                            for (int j = 0; j < trainingDays.length; j++) {
                                TrainingDay trainingDay = trainingDays[j];
                                trainingDay.setOrder(j);
                                trainingDay.setTrainingCampId(trainingCamp.getId());
                                Course[] dayCourses = trainingDay.getCourseList();
                                // Day courses get the parent id campId/dayId. For camp c1, day d2
                                // and course x this gives parent c1/d2, lookup key c1/d2x and
                                // action parent c1/d2/x.
                                saveCourses(courseMap, dayCourses, trainingCamp.getId() + "/" + trainingDay.getId());
                                database.trainingDao().insert(trainingDay);
                            }
                            database.trainingDao().insert(trainingCamp);
                        } else {
                            for (TrainingDay trainingDay : trainingDays) {
                                Course[] dayCourses = trainingDay.getCourseList();
                                saveCourses(courseMap, dayCourses, trainingCamp.getId() + "/" + trainingDay.getId());
                            }
                        }
                    }
                    // Top-level courses use the empty parent id. For course x the lookup key is
                    // the bare x and the action parent is /x, and getTopCourses finds these
                    // courses.
                    saveCourses(courseMap, courses, "");
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                LogUtil.i("<initData> finish ");
            }
        });
    }

    /**
     * Inserts each bundled course that has no stored row under the same key, and replaces a stored
     * one only when the bundled version is strictly greater. Equal or lower versions leave the
     * stored course and its actions untouched. It relies on the caller's transaction for rollback.
     */
    private void saveCourses(HashMap<String, Course> courseMap, Course[] courses, String parentId) {
        for (int i = 0; i < courses.length; i++) {
            Course course = courses[i];
            Course currentCourse = courseMap.get(parentId + course.getId());
            boolean needSave = false;
            if (currentCourse == null) {
                LogUtil.i("<initData> insert new course : " + course.getLocalName());
                needSave = true;
            } else if (course.getVersion() > currentCourse.getVersion()) {
                LogUtil.i("<initData> update old course : " + course.getLocalName());
                needSave = true;
                // On an upgrade the old actions and the old course row are deleted first, then the
                // stored finish count is copied onto the new course so progress survives. For
                // example, stored version 2 with 5 finishes and bundled version 3 give a fresh
                // version 3 course with finish count 5.
                List<Action> expiredActions = database.trainingDao().getActionsByParent(parentId + "/" + course.getId());
                for (Action action : expiredActions) {
                    database.trainingDao().delete(action);
                }
                database.trainingDao().delete(currentCourse);
                course.setFinishCount(currentCourse.getFinishCount());
            }
            if (needSave) {
                Action[] actions = course.getActionList();
                // Action order is the index in the course's action list, and each action carries
                // both the course id and the full parent path that observeActions queries by.
                for (int j = 0; j < actions.length; j++) {
                    Action action = actions[j];
                    action.setOrder(j);
                    action.setCourseId(course.getId());
                    action.setParentId(parentId + "/" + course.getId());
                    database.trainingDao().insert(action);
                }
                // Course order is the index within the array passed in, so day courses and
                // top-level courses are each numbered from 0.
                course.setOrder(i);
                course.setParentId(parentId);
                database.trainingDao().insert(course);
            }
        }
    }

    /**
     * Returns the DAO's LiveData directly, so observers see rows written later by initData or
     * saveCourse without calling again.
     */
    public LiveData<List<Course>> observeCourses(String parentId) {
        return database.trainingDao().observeCourses(parentId);
    }

    /**
     * Runs on the caller's thread and returns the courses that initData stored with the empty
     * parent id.
     */
    public List<Course> getTopCourses() {
        return database.trainingDao().getCoursesByParent("");
    }

    public LiveData<List<TrainingCamp>> observeTrainingCamps() {
        return database.trainingDao().observeTrainingCamps();
    }

    public List<TrainingCamp> getTrainingCamps() {
        return database.trainingDao().getTrainingCamps();
    }

    public LiveData<TrainingCamp> observeTrainingCamp(final String id) {
        return database.trainingDao().observeTrainingCamp(id);
    }

    /**
     * Loads the camp, flags it as started and writes it back on a background thread. An unknown id
     * does nothing, and the caller gets no completion signal.
     */
    public void startTrainingCamp(final String id) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                TrainingCamp trainingCamp = database.trainingDao().getTrainingCampById(id);
                if (trainingCamp != null) {
                    trainingCamp.setStarted(true);
                    database.trainingDao().insert(trainingCamp);
                }

            }
        });
    }

    public LiveData<List<TrainingDay>> observeTrainingDays(String trainingCampId) {
        return database.trainingDao().observeTrainingDays(trainingCampId);
    }

    public LiveData<List<Action>> observeActions(String parentId) {
        return database.trainingDao().observeActions(parentId);
    }

    /**
     * Queues the insert on a background thread and returns at once. The other save and delete
     * methods below follow the same fire-and-forget pattern.
     */
    public void saveCourse(final Course course) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                database.trainingDao().insert(course);
            }
        });
    }

    public void saveTrainingCamp(final TrainingCamp trainingCamp) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                database.trainingDao().insert(trainingCamp);
            }
        });
    }

    public void saveTrainingDay(final TrainingDay trainingDay) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                database.trainingDao().insert(trainingDay);
            }
        });
    }

    /**
     * Unlike the save methods, the reminder getters query on the calling thread.
     */
    public List<Reminder> getReminders() {
        return database.reminderDao().getReminders();
    }

    public Reminder getReminder(int id) {
        return database.reminderDao().getReminder(id);
    }

    public LiveData<List<Reminder>> observeReminders() {
        return database.reminderDao().observeReminders();
    }

    public void saveReminder(final Reminder reminder) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                database.reminderDao().insert(reminder);
            }
        });
    }

    public void deleteReminder(final Reminder reminder) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                database.reminderDao().delete(reminder);
            }
        });
    }

    /**
     * Emits null while no A/B test row exists, when its text is empty, or when Gson fails to parse
     * it. The failure is only printed, so observers must handle null.
     */
    public LiveData<RemoteConfig> observeAbTestData() {
        LiveData<ItemInfo> abTestData = database.configDao().getConfig(AbTestDataLoader.AB_TEST_ITEM_TYPE);
        return Transformations.map(abTestData, new Function<ItemInfo, RemoteConfig>() {
            @Override
            public RemoteConfig apply(ItemInfo input) {
                if (input != null && !TextUtils.isEmpty(input.getItemLabel())) {
                    LogUtil.d("loadAbTestData input = " + input.getItemLabel());
                    Gson gson = new Gson();
                    try {
                        return gson.fromJson(input.getItemLabel(), RemoteConfig.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });
    }

    public LiveData<BaseConfigResponse> observeBaseConfig() {
        // Watches the same item type that refreshBaseConfig writes, so each stored refresh reaches
        // observers here. Parse failures are swallowed and give null.
        LiveData<ItemInfo> baseConfigData = database.configDao().getConfig(1572);
        return Transformations.map(baseConfigData, new Function<ItemInfo, BaseConfigResponse>() {
            @Override
            public BaseConfigResponse apply(ItemInfo itemInfo) {
                if (itemInfo != null && !TextUtils.isEmpty(itemInfo.getItemLabel())) {
                    Gson gson = new Gson();
                    try {
                        return gson.fromJson(itemInfo.getItemLabel(), BaseConfigResponse.class);
                    } catch (Exception e) {
                    }
                }
                return null;
            }
        });
    }

    public void refreshBaseConfig() {
        // The request parameter and the stored item type are the same number, so the fetched text
        // lands in the row that observeBaseConfig watches. The raw text is stored unparsed inside
        // doOnNext, which runs on an I/O thread because of subscribeOn(io).
        fetchConfigText(String.valueOf(1572), BaseConfigResponse.getRequestParam()).doOnNext(new Action1<String>() {
            @Override
            public void call(String s) {
                LogUtil.d("<loadNewBaseConfigData> response = " + s);
                ItemInfo itemInfo = new ItemInfo();
                itemInfo.setItemType(1572);
                itemInfo.setItemLabel(s);
                database.configDao().insert(itemInfo);
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(new SchedulerUtils.SimpleSubscriber<String>() {

            @Override
            public void onNext(String s) {
                LogUtil.d("<loadNewBaseConfigData> update success");
            }
        });
    }

    /**
     * Asks the config service for the named configurations of a product (the item type its answer
     * is stored under) and gives the answer's text.
     */
    Observable<String> fetchConfigText(String parameter, String names) {
        // Reading the body can fail with IOException. It is rethrown unchecked so that RxJava's
        // map turns it into an onError signal for the subscriber.
        return apiClient.fetchConfig(
                "https://conf.config-service.example/api/v2/configurations",
                parameter,
                names,
                encodeRequestParam()).map(new Func1<ResponseBody, String>() {
            @Override
            public String call(ResponseBody responseBody) {
                try {
                    return responseBody.string();
                } catch (IOException e) {
                    throw new RuntimeException(e.getMessage());
                }
            }
        });
    }

    /**
     * A null email or content becomes an empty string. The heap info is appended to the app info
     * as a new TotalMemSize line only when it is non-empty; for example, heapInfo 512 adds
     * TotalMemSize=512.
     */
    public void sendFeedback(final String email, final String content, final String heapInfo, final FeedbackCallback callback) {
        final String realEmail = email == null ? "" : email;
        final String realContent = content == null ? "" : content;
        final String realVersion = AppUtils.getAppVersionName();
        final String realVersionCode = AppUtils.getAppVersionCodeString();
        String realHeapInfo = AppInfoUtils.getAppInfo();
        if (!TextUtils.isEmpty(heapInfo)) {
            realHeapInfo += "\nTotalMemSize=" + heapInfo;
        }
        apiClient.submitFeedback(
                "https://fb.feedback-service.example/userfeedback/interface/clientfeedback.jsp",
                "181",
                realEmail,
                realContent,
                realVersion,
                realVersionCode,
                "4",
                realHeapInfo).compose(SchedulerUtils.<ResponseBody>ioToMain()).subscribe(new SchedulerUtils.SimpleSubscriber<ResponseBody>() {
            // The callback is optional: it gets true from onNext and false from onError, after the
            // base class's onError has run.
            @Override
            public void onNext(ResponseBody o) {
                LogUtil.i("用户反馈：上传成功");
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                LogUtil.i("用户反馈：上传失败");
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }

    // Request parameters serialized as JSON and Base64-encoded
    private String encodeRequestParam() {
        // Language comes from the default locale and the other fields from AppUtils.
        // Base64.DEFAULT inserts line breaks into its output, so the encoded string can contain
        // newlines.
        CommonRequestParams requestParams = new CommonRequestParams();
        requestParams.setLanguage(Locale.getDefault().getLanguage());
        requestParams.setCountry(AppUtils.getCountryCode(SportApp.getAppContext()));
        requestParams.setChannel(AppUtils.getChannel(SportApp.getAppContext()));
        requestParams.setVersionName(AppUtils.getAppVersionName());
        requestParams.setVersionCode(AppUtils.getAppVersionCode());
        return Base64.encodeToString(new Gson().toJson(requestParams).getBytes(), Base64.DEFAULT);
    }

    public void release() {

    }

    /**
     * Receives true when the feedback upload reached onNext and false when it failed.
     */
    public interface FeedbackCallback {
        void onResult(boolean isSuccess);
    }
}
