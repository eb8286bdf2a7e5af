/*
 * Sets up an audio recording before samples flow. It decides whether to start fresh or resume,
 * asks BluetoothManager whether a Bluetooth source can be used, and builds and configures an
 * AudioRecord. It then prepares the state, output file, WAV header, notification and widgets.
 * Control runs from buttonRecordWithState to startRecording, then through the Bluetooth callback
 * into handleBluetoothStartRecording, which calls preStartRecording, starts the recorder and
 * finishes with postStartRecording. Every step shares one PrimaryRecordingState holding the status
 * and one SecondaryRecordingState holding the recorder, stream, buffers, times and position
 * listener. Setup and capture errors each post a sticky EventBus event, are reported and end in
 * CommonRecording.gracefulShutdown.
 */
package com.belnelio.recorder.features.audio.recording.features.corerecording;

import android.app.Notification;
import android.content.Context;
import android.media.AudioRecord;

import com.belnelio.recorder.R;
import com.belnelio.recorder.data.recording.DuringRecordingDataManager;
import com.belnelio.recorder.events.ExceptionExternalStorageNotMountEvent;
import com.belnelio.recorder.events.ExceptionFileNotFoundDuringRecordingExceptionEvent;
import com.belnelio.recorder.events.ExceptionIOExceptionWhileRecordingEvent;
import com.belnelio.recorder.events.ExceptionNormalExceptionWhileRecordingEvent;
import com.belnelio.recorder.events.ExceptionRecordingFolderNotCreatedEvent;
import com.belnelio.recorder.events.ShowToastOnRecorderActivityEvent;
import com.belnelio.recorder.events.StartRecordingEvent;
import com.belnelio.recorder.features.audio.AudioService;
import com.belnelio.recorder.features.audio.notify.NotifManagerV2;
import com.belnelio.recorder.features.audio.recording.SkyAudioManager;
import com.belnelio.recorder.features.audio.recording.features.AudioEffects;
import com.belnelio.recorder.features.audio.recording.features.CommonRecording;
import com.belnelio.recorder.features.audio.recording.features.GainManager;
import com.belnelio.recorder.features.audio.recording.features.bluetooth.BluetoothManager;
import com.belnelio.recorder.features.audio.recording.features.bluetooth.OnBluetoothRecording;
import com.belnelio.recorder.features.audio.recording.features.compression.recording.RecordingCompression;
import com.belnelio.recorder.features.audio.recording.features.skipsilence.SkipSilence;
import com.belnelio.recorder.features.audio.recording.file.FilenameManager;
import com.belnelio.recorder.features.audio.recording.file.WavHeader;
import com.belnelio.recorder.features.audio.recording.objects.PrimaryRecordingState;
import com.belnelio.recorder.features.audio.recording.objects.RecordingState;
import com.belnelio.recorder.features.audio.recording.objects.SecondaryRecordingState;
import com.belnelio.recorder.features.fileops.directory.exceptions.ExternalStorageNotMountedException;
import com.belnelio.recorder.features.fileops.directory.exceptions.RecordingFolderNotCreatedException;
import com.belnelio.recorder.features.preferences.helper.AudioPreferenceHelper;
import com.belnelio.recorder.features.widgets.WidgetManager;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.FileUtils;
import com.belnelio.recorder.utils.FileValidationUtils;
import com.belnelio.recorder.utils.LogUtils;
import com.belnelio.values.Values;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/*
    Manages prerecording tasks, contains methods that setup or prepare for recording.
 */
public class PreRecording {

    /*
        Starts or resumes recording depending on the current state
     */
    public static void buttonRecordWithState(final AudioService service,
                                            final Values values,
                                            final PrimaryRecordingState primaryRecordingState,
                                            final RecordingState ns)
    {
        Timber.tag("PreRecording").d("buttonRecordWithState");

        // The secondary state must exist before the branches below read it through ns. It is
        // replaced when the primary state is at its default, so a fresh start does not inherit the
        // buffers, times or listener of an earlier session.
        createSecondaryRecordingStateWhenNeeded(primaryRecordingState, ns);

        // A paused recording resumes with resume set to true. An idle or stopped one starts with
        // resume false. When the state is already recording, neither branch runs and the button
        // press does nothing.
        if (primaryRecordingState.isStatePaused()) {
            startRecording(service,
                    primaryRecordingState,
                    ns.getSecondaryRecordingState(),
                    values,
                    true );
        }
        else if ((!primaryRecordingState.isStateRecording())) {
            startRecording(
                    service,
                    primaryRecordingState,
                    ns.getSecondaryRecordingState(),
                    values,
                    false);
        }
    }


    /*
        Creates a {@link SecondaryRecordingState} object when needed.
     */
    public static void createSecondaryRecordingStateWhenNeeded(PrimaryRecordingState primaryRecordingState,
                                                RecordingState ns) {

        Timber.tag("PreRecording").d("createSecondaryRecordingStateWhenNeeded");

        // A new object is made when none exists or when the primary state reports default. A
        // paused session keeps its existing object, so a resume can continue with the file name,
        // times and listener it already holds.
        if (ns.getSecondaryRecordingState() == null || primaryRecordingState.isStateDefault()) {
            Timber.tag("PreRecording").i("Creating a SecondaryRecordingState");
            ns.setSecondaryRecordingState(null);
            ns.setSecondaryRecordingState(new SecondaryRecordingState());
        }
    }

    /*
        Starts recording once the Bluetooth check has reported back
     */
    public static void startRecording(final AudioService service,
                                                   final PrimaryRecordingState primaryRecordingState,
                                                   final SecondaryRecordingState secondaryRecordingState,
                                                   final Values values,
                                                   final boolean resume) {

        Timber.tag("PreRecording").d("startRecording resume:%b", resume);

        // Guards against a second start while capturing. Without it, a new AudioRecord, file and
        // header would be set up over the running session.
        if (primaryRecordingState.isStateRecording()) {
            return;
        }

        // Passed unchanged to BluetoothManager.startWithBluetooth as its flag, and it is fixed at
        // true here.
        boolean isBluetoothRecording = true;
        // The rest of the start sequence lives in this callback, so it runs whenever
        // BluetoothManager reports a result. Only connected and micType are forwarded, with
        // connected becoming the bluetoothFlag that decides whether a Bluetooth AudioRecord is
        // tried. The service is passed both as the context and as the service.
        final OnBluetoothRecording onBluetoothRecording = new OnBluetoothRecording() {
            @Override
            public void onBluetoothResult(boolean initializationSuccessful,
                                            boolean connected,
                                            int micType) {
                handleBluetoothStartRecording(
                        service,
                        connected,
                        micType,
                        secondaryRecordingState,
                        service,
                        primaryRecordingState,
                        values,
                        resume
                );
            }

        };

        // startRecording returns right after this call, and nothing after it depends on the
        // Bluetooth result.
        BluetoothManager.startWithBluetooth(
                service,
                onBluetoothRecording,
                isBluetoothRecording
        );

    }

    /*
        Chooses a Bluetooth or a device AudioRecord
     */
    public static void initializeAudioRecord(final boolean bluetoothFlag,
                                             final int micType,
                                             final SecondaryRecordingState secondaryRecordingState,
                                             final AudioService service,
                                             final PrimaryRecordingState primaryRecordingState,
                                             final Values values) {

        Timber.tag("PreRecording")
                .d("initializeAudioRecordBeforeRecording bluetoothFlag:%b, micType:%d",
                        bluetoothFlag,
                        micType);

        // If createAndInitializeBluetoothAudioRecord returns false, it has already cleared the
        // Bluetooth flag. The device path then runs exactly as in the non-Bluetooth branch and
        // overwrites the null recorder stored in the state.
        if (bluetoothFlag) {
            // Fall back to the device config when the Bluetooth record can't be created
            if (!createAndInitializeBluetoothAudioRecord(
                    service,
                    primaryRecordingState,
                    secondaryRecordingState,
                    values,
                    micType)) {
                createAudioRecordWithDeviceConfig(
                        service,
                        primaryRecordingState,
                        secondaryRecordingState,
                        values
                );
            }
        } else {
            createAudioRecordWithDeviceConfig(
                    service,
                    primaryRecordingState,
                    secondaryRecordingState,
                    values
            );
        }
    }

    /*
        Handle Start Recording sequence for Blue Tooth use case
     */
    public static void handleBluetoothStartRecording(
                                                                final Context context,
                                                                final boolean bluetoothFlag,
                                                                final int micType,
                                                                final SecondaryRecordingState secondaryRecordingState,
                                                                final AudioService service,
                                                                final PrimaryRecordingState primaryRecordingState,
                                                                final Values values,
                                                                final boolean resume) {

        Timber.tag("PreRecording")
                .d("handleBluetoothStartRecording bluetoothFlag:%b, micType:%d, resume:%b",
                        bluetoothFlag,
                        micType,
                        resume);

        AudioRecord ar;

        // The catch order matters. FileNotFoundException is a subclass of IOException, so it must
        // come first. The final Exception branch takes anything else, such as the
        // IllegalStateException that AudioRecord.startRecording throws for an uninitialized
        // recorder. Each branch posts its own sticky event so the UI can show the cause, then
        // reports the error and shuts down with gracefulShutdown.
        try {
            // preStartRecording builds the recorder and also runs prepareToRecord. When it
            // returns, the file is open, the header is written and the status already reads
            // recording. Only then is the recorder started.
            ar = preStartRecording(
                    bluetoothFlag,
                    micType,
                    secondaryRecordingState,
                    service,
                    primaryRecordingState,
                    values,
                    resume
            );

            // Start recording
            ar.startRecording();

            // Runs only after startRecording succeeded, so the first marker pass it triggers reads
            // from a recorder that is already capturing.
            postStartRecording(
                    context,
                    secondaryRecordingState,
                    values,
                    resume,
                    ar
            );

        } catch (FileNotFoundException error) {
            // A missing file first gets extra diagnostics: a check that the record paths exist and
            // a log of the sync status. It then takes the same event, report and shutdown steps as
            // the other branches.
            FileValidationUtils.checkRecordPathsExist();
            FileValidationUtils.logSyncStatus(context);

            // Sticky events stay held by EventBus for subscribers that register later, so a screen
            // opened after the failure can still see it.
            EventBus.getDefault().postSticky(new ExceptionFileNotFoundDuringRecordingExceptionEvent());
            ExceptionUtils.reportException(error);
            CommonRecording.gracefulShutdown(
                    service,
                    primaryRecordingState,
                    secondaryRecordingState,
                    true
            );
        } catch (ExternalStorageNotMountedException error) {
            EventBus.getDefault().postSticky(new ExceptionExternalStorageNotMountEvent());
            ExceptionUtils.reportException(error);
            CommonRecording.gracefulShutdown(
                    service,
                    primaryRecordingState,
                    secondaryRecordingState,
                    true
            );
        } catch (RecordingFolderNotCreatedException error) {
            EventBus.getDefault().postSticky(new ExceptionRecordingFolderNotCreatedEvent());
            ExceptionUtils.reportException(error);
            CommonRecording.gracefulShutdown(
                    service,
                    primaryRecordingState,
                    secondaryRecordingState,
                    true
            );
        } catch (IOException error) {
            EventBus.getDefault().postSticky(new ExceptionIOExceptionWhileRecordingEvent());
            ExceptionUtils.reportException(error);
            CommonRecording.gracefulShutdown(
                    service,
                    primaryRecordingState,
                    secondaryRecordingState,
                    true
            );
        } catch (Exception error) {
            EventBus.getDefault().postSticky(new ExceptionNormalExceptionWhileRecordingEvent());
            ExceptionUtils.reportException(error);
            CommonRecording.gracefulShutdown(
                    service,
                    primaryRecordingState,
                    secondaryRecordingState,
                    true
            );
        }
    }

    /*
        Everything that takes place on startRecording but is after AudioRecord(.startRecording())
     */
    public static void postStartRecording(final Context context,
                                                  final SecondaryRecordingState secondaryRecordingState,
                                                  final Values values,
                                                  final boolean resume,
                                                  final AudioRecord ar) {

        Timber.tag("PreRecording").d("postStartRecording");

        // Calls the marker handler once by hand, right after start. The first
        // DuringRecording.handleMarkerReached pass therefore runs immediately instead of waiting
        // for the recorder to reach a marker. This relies on the listener already stored in the
        // state by getOnRecordPositionUpdateListener.
        secondaryRecordingState.getmRecordPositionUpdateListener().onMarkerReached(ar);

        // Despite its name, this step only resumes m4a compression on a resume; nothing else about
        // the recorder changes here.
        initializeAudioRecordBeforeRecording(
                values,
                resume,
                secondaryRecordingState
        );
    }

    /*
        Calls handlers for blue tooth and non-blue tooth settings of {@link AudioRecord}
     */
    public static AudioRecord preStartRecording(final boolean bluetoothFlag,
                                                      final int micType,
                                                      final SecondaryRecordingState secondaryRecordingState,
                                                      final AudioService service,
                                                      final PrimaryRecordingState primaryRecordingState,
                                                      final Values values,
                                                      final boolean resume)
            throws ExternalStorageNotMountedException,
            RecordingFolderNotCreatedException,
            IOException {

        Timber.tag("PreRecording")
                .d("preStartRecording bluetoothFlag:%b, micType:%d, resume:%b",
                        bluetoothFlag,
                        micType,
                        resume);

        // Cleared first so a flag left over from an earlier session cannot survive. Only
        // confirmedInitializeBluetoothRecord sets it back to true.
        secondaryRecordingState.setDoingBluetoothRecording(false);

        // The recorder must be in the state before prepareToRecord runs, because that method
        // checks it for null and stops early.
        initializeAudioRecord(
                bluetoothFlag,
                micType,
                secondaryRecordingState,
                service,
                primaryRecordingState,
                values
        );

        // Create a new file or resume from an existing file
        prepareToRecord(
                service,
                primaryRecordingState,
                secondaryRecordingState,
                resume,
                values
        );

        // Read back from the state because initializeAudioRecord stores the recorder instead of
        // returning it. It may be the Bluetooth recorder or the device recorder.
        AudioRecord ar = secondaryRecordingState.getmRecorder();

        // Effects are attached only to a device recorder; a Bluetooth recorder is left without
        // them.
        if (!secondaryRecordingState.isDoingBluetoothRecording()) {
            Timber.tag("PreRecording").i("Adding effects to AudioRecord");
            AudioEffects.attachEffects(service, ar);
        }

        return ar;
    }

    /*
        Resumes the compression when an m4a recording is resumed
     */
    public static void initializeAudioRecordBeforeRecording(
                                                final Values values,
                                                final boolean resume,
                                                final SecondaryRecordingState secondaryRecordingState) {

        // The format comes from the stored preferences at the moment of the call, not from the
        // file already being written.
        String format = AudioPreferenceHelper.getRecordingFormat(values);

        Timber.tag("PreRecording").i("initializeAudioRecordBeforeRecording audioForamt:%s", format);

        // Only an m4a resume needs this. A fresh start or a non-m4a resume leaves compression
        // untouched, and a state with no compression object is skipped without error.
        if (format.equals("m4a") && resume) {
            RecordingCompression recordingCompression = secondaryRecordingState.getRecordingCompression();
            if (recordingCompression != null)
                recordingCompression.resume();
        }

    }

    /*
        Creates and configures the AudioRecord from the device config
     */
    public static void createAudioRecordWithDeviceConfig(
                                                 final AudioService service,
                                                 final PrimaryRecordingState primaryRecordingState,
                                                 final SecondaryRecordingState secondaryRecordingState,
                                                 final Values values) {

        Timber.tag("PreRecording").d("initializeAudioRecordBeforeRecording");

        // The device recorder comes from AudioRecordHelper.findAudioRecord, which receives the
        // state and values to choose its configuration.
        secondaryRecordingState.setmRecorder(AudioRecordHelper.findAudioRecord(
                service,
                secondaryRecordingState,
                values));

        // Marker position, in frames
        int recordSegmentSizeBytes = secondaryRecordingState.getmRecorder().getSampleRate() / 8;
        // One eighth of the sample rate, using integer division, so the marker spans about an
        // eighth of a second of audio. For example, 44100 Hz gives 5512 frames and 16000 Hz gives
        // 2000.
        secondaryRecordingState.setMarkerInFrames(recordSegmentSizeBytes);

        Timber.tag("PreRecording").i("marker in frames %d", recordSegmentSizeBytes);
        // The listener is kept in the state. On a resume, the existing listener is reused and
        // attached to the newly built recorder.
        AudioRecord.OnRecordPositionUpdateListener updateListener = getOnRecordPositionUpdateListener(
                service,
                primaryRecordingState,
                secondaryRecordingState,
                values
        );

        secondaryRecordingState.getmRecorder().setRecordPositionUpdateListener(updateListener);
    }

    /*
        Similar in functionality to createAudioRecordWithDeviceConfig but set up for blue tooth
        use
     */
    public static boolean createAndInitializeBluetoothAudioRecord(
                                                             final AudioService service,
                                                             final PrimaryRecordingState primaryRecordingState,
                                                             final SecondaryRecordingState secondaryRecordingState,
                                                             final Values values,
                                                             final int micType) {

        Timber.tag("PreRecording").d("createAndinitializeBluetoothAudioRecord");

        // "See SkyAudioManager for object creator"
        secondaryRecordingState.setmRecorder(SkyAudioManager.createBluetoothAudioRecord(micType, secondaryRecordingState));

        AudioRecord ar = secondaryRecordingState.getmRecorder();
        // Returning true tells initializeAudioRecord to skip the device fallback. Returning false,
        // after clearing the Bluetooth flag, makes it build the device recorder.
        if (ar != null) {
            Timber.tag("PreRecording").i("Initialized bluetooth powered audio record in createAndinitializeBluetoothAudioRecord");
            confirmedInitializeBluetoothRecord(
                    service,
                    primaryRecordingState,
                    secondaryRecordingState,
                    values,
                    ar
            );

            return true;
        }
        else {
            Timber.tag("PreRecording").i("Could not initialize bluetooth powered audio record in createAndinitializeBluetoothAudioRecord");
            secondaryRecordingState.setDoingBluetoothRecording(false);
        }

        return false;
    }

    /**
     * Configures a Bluetooth recorder that was created successfully: it fixes the audio rate, sets
     * the Bluetooth flag, computes the marker size and attaches the shared position listener.
     */
    public static void confirmedInitializeBluetoothRecord(
                                                 final AudioService service,
                                                 final PrimaryRecordingState primaryRecordingState,
                                                 final SecondaryRecordingState secondaryRecordingState,
                                                 final Values values,
                                                 final AudioRecord ar) {
        Timber.tag("PreRecording").d("confirmedInitializeBluetoothRecord");

        // For Bluetooth, the rate stored in the state is forced to 16000 Hz whatever the
        // preferences say. writeInitialHeaderToFile later puts this rate into the WAV header.
        final int kAudioRate = 16000;

        secondaryRecordingState.setmAudioRate(kAudioRate); // Over-ride the audio rate

        // This flag makes preStartRecording skip attaching audio effects.
        secondaryRecordingState.setDoingBluetoothRecording(true);

        // Follows the same eighth-of-the-rate rule as the device path, based on the recorder's own
        // rate. At 16000 Hz the marker is 2000 frames.
        int recordSegmentSizeBytes = ar.getSampleRate() / 8;
        secondaryRecordingState.setMarkerInFrames(recordSegmentSizeBytes);

        Timber.tag("PreRecording").i("bluetooth recording params audioRate:%d, markerInFragmes:%d",
                kAudioRate, recordSegmentSizeBytes);

        ar.setRecordPositionUpdateListener(
                getOnRecordPositionUpdateListener(
                        service,
                        primaryRecordingState,
                        secondaryRecordingState,
                        values
                )
        );

    }

    /**
     * Returns the single listener kept in the secondary state, creating it only on first use.
     * Because the state survives a pause, every recorder built in one session gets the same
     * listener object. That listener stays bound to the service and state objects it was created
     * with.
     */
    public static AudioRecord.OnRecordPositionUpdateListener getOnRecordPositionUpdateListener(
                                                  final AudioService service,
                                                  final PrimaryRecordingState primaryRecordingState,
                                                  final SecondaryRecordingState secondaryRecordingState,
                                                  final Values values)
    {
        Timber.tag("PreRecording").d("getOnRecordPositionUpdateListener");

        // Request to create a new audio recording listener on secondaryRecordingState not been defined yet
        if (secondaryRecordingState.getmRecordPositionUpdateListener() == null) {
            secondaryRecordingState.setmRecordPositionUpdateListener(
                    createOnRecordPositionUpdateListener(
                            service,
                            primaryRecordingState,
                            secondaryRecordingState,
                            values
                    )
            );
        }

        return secondaryRecordingState.getmRecordPositionUpdateListener();
    }

    /*
        Creates a new listener to respond to audio recording every time a "number of audio frames
        are written"
     */
    public static AudioRecord.OnRecordPositionUpdateListener createOnRecordPositionUpdateListener(
                                         final AudioService service,
                                         final PrimaryRecordingState primaryRecordingState,
                                         final SecondaryRecordingState secondaryRecordingState,
                                         final Values values){
        // Only marker callbacks do work; periodic notifications are ignored.
        return new AudioRecord.OnRecordPositionUpdateListener()
                {
                    @Override
                    public void onPeriodicNotification(AudioRecord recorder) {
                    }

                    @Override
                    public void onMarkerReached(AudioRecord recorder) {

                        // onMarkerReached cannot throw checked exceptions, so file errors from
                        // DuringRecording.handleMarkerReached must be caught and turned into
                        // events and a shutdown here. FileNotFoundException is caught ahead of its
                        // superclass IOException. Runtime exceptions are not caught in this
                        // listener.
                        try {

                            DuringRecording.handleMarkerReached(
                                    service,
                                    recorder,
                                    primaryRecordingState,
                                    secondaryRecordingState
                            );

                        } catch (FileNotFoundException error) {
                            EventBus.getDefault().postSticky(new ExceptionFileNotFoundDuringRecordingExceptionEvent());
                            ExceptionUtils.reportException(error);
                            CommonRecording.gracefulShutdown(
                                    service,
                                    primaryRecordingState,
                                    secondaryRecordingState,
                                    true);
                        } catch (IOException error) {
                            EventBus.getDefault().postSticky(new ExceptionIOExceptionWhileRecordingEvent());
                            ExceptionUtils.reportException(error);
                            CommonRecording.gracefulShutdown(
                                    service,
                                    primaryRecordingState,
                                    secondaryRecordingState,
                                    true);
                        }
                    }
                };
    }


    /*
        Prepares the state, the file, its stream and header before recording starts
     */
    public static void prepareToRecord(
                                      final AudioService service,
                                      final PrimaryRecordingState primaryRecordingState,
                                      final SecondaryRecordingState secondaryRecordingState,
                                      final boolean resume,
                                      final Values values)
                                            throws
                                                ExternalStorageNotMountedException,
                                                RecordingFolderNotCreatedException,
                                                FileNotFoundException,
                                                IOException
    {

        Timber.tag("PreRecording").d("prepareToRecord resume:%b", resume);

        // When no recorder exists, the user is told and the status is reset, but the method
        // returns normally. The caller therefore sees no exception from this step.
        if (handleNullAudioRecordWhenPreparingToRecord(service, primaryRecordingState, secondaryRecordingState)) {
            return;
        }

         /* ***** Important setup stuff **** */
        initializeSecondaryRecordingStateWhenPreparingToRecord(secondaryRecordingState, resume);

        // Set max decibel and {@link SkipSilence} setup
        initializeSilenceValues(secondaryRecordingState, values);

        // Buffers are reallocated on every start and resume, so capture never reuses the previous
        // array.
        initializeMemStore(secondaryRecordingState);

        CommonRecording.initializeRecordingData(service, secondaryRecordingState);
        // ************************************ */

        GainManager.updateGain(secondaryRecordingState, values);

        // File name and title
        getFileNameAndStream(
                service,
                secondaryRecordingState,
                values,
                resume
        );

        // Start, delta and stop times
        storeLogData(secondaryRecordingState, resume);
        // Must come after the file name and start time are set by getFileNameAndStream and
        // storeLogData, because the database entry is built from both.
        preUpdateDatabase(resume, service, secondaryRecordingState);
        // The status becomes recording before the stream is opened. If opening the file or writing
        // the header fails, the exception propagates to the caller's catch blocks, which shut the
        // session down.
        setRecordingState(primaryRecordingState);

        // Create the file stream
        createFileOutputStream(secondaryRecordingState, resume);

        // Write header
        writeInitialHeaderToFile(secondaryRecordingState, resume);

         /* ********** Deal with sharing the result of the setup with the app ********** */

        showTempNotification(service, secondaryRecordingState);

        WidgetManager.updateWidget(service, 5);

        CommonRecording.updateRecordingWidget(service);

        // Settings are logged under the recording id held in the secondary state.
        CommonRecording.logRecordingSettings(service, values, secondaryRecordingState.getId());

        CommonRecording.logRecordingState(secondaryRecordingState);

        // Posted last, once the file, header and notification are in place. Being sticky, it also
        // reaches subscribers that register after the start.
        EventBus.getDefault().postSticky(new StartRecordingEvent());

        /* ********** END (Deal with sharing the result of the setup with the app) ******* */
    }

    /*
        Resets the restart flag and record count, and the rest when not resuming
     */
    public static void initializeSecondaryRecordingStateWhenPreparingToRecord(SecondaryRecordingState secondaryRecordingState, boolean resume) {
        Timber.tag("PreRecording").d("initializeSecondaryRecordingStateWhenPreparingToRecord");

        // The restart attempt flag and the record count are reset on every start and every resume.
        secondaryRecordingState.setAttemptedRestart(false);
        secondaryRecordingState.setmRecordCount(0);

        // A resume keeps the started flag and the written time, so the recorded duration carries
        // on from the pause. A fresh start zeroes both.
        if (!resume) {
            secondaryRecordingState.setStarted(false);
            secondaryRecordingState.setmRecorderWrittenTime(0);
            Timber.tag("PreRecording").i("Not resuming, reseting secondaryRecordingState params");
        }
    }

    public static boolean handleNullAudioRecordWhenPreparingToRecord(
            AudioService service,
            PrimaryRecordingState primaryRecordingState,
            SecondaryRecordingState secondaryRecordingState) {

        Timber.tag("PreRecording").d("handleNullAudioRecordWhenPreparingToRecord");

        // A true result makes prepareToRecord stop. The status is set to 0, the null is reported
        // without being thrown, the widgets are refreshed and a toast text from resources is
        // posted for the recorder screen.
        if (secondaryRecordingState.getmRecorder() == null) {
            Timber.tag("PreRecording").i("secondary recording state AudioRecord is null, showing the user an error");
            ExceptionUtils.reportException(new NullPointerException("Null AudioRecord object in handleNullAudioRecordWhenPreparingToRecord"));
            primaryRecordingState.setRecordStatus(0);
            WidgetManager.updateWidget(service, 7);
            CommonRecording.updateRecordingWidget(service);
            EventBus.getDefault().postSticky(
                    new ShowToastOnRecorderActivityEvent(service.getString(R.string.audioservice_resource_failure)));
            return true;
        }
        return false;
    }

    /*
        Handle max's and skip silence
     */
    public static void initializeSilenceValues(
            SecondaryRecordingState secondaryRecordingState, Values values) {

        Timber.tag("PreRecording").d("initializeSilenceValues");

        // Use skip silence
        secondaryRecordingState.setSkipSilence(SkipSilence.isSkipSilenceEnabled(values));

        // When skip silence is off, the max decibel keeps whatever value the state already holds.
        if (secondaryRecordingState.isSkipSilenceEnabled()) {
            float maxDecibel = SkipSilence.getSkipSilenceValue(values);
            Timber.tag("PreRecording").i("setting max decibel to %f", maxDecibel);
            secondaryRecordingState.setMaxDecibel(maxDecibel);
        }
    }

    /*
        Recording state 2 - is recording, see  state variable {@link PrimaryRecordingState}
     */
    public static void setRecordingState(PrimaryRecordingState primaryRecordingState) {

        Timber.tag("PreRecording").d("setRecordingState");

        // Recording
        primaryRecordingState.setRecordStatus(2);
        Timber.tag("PreRecording").i("Setting the recording status to RECORDING");
        // Logs the same value 2 that was just stored, so the log matches the status.
        LogUtils.logInt("recordStatus", 2);
    }


    /**
     * Clears the short sample array, then sizes a new byte buffer from SkyAudioManager's buffer
     * size. Legacy mode 1 gets half of it and any other mode gets thirty times it. For example,
     * with a buffer size of 4096 that is 2048 bytes or 122880 bytes.
     */
    public static void initializeMemStore(SecondaryRecordingState secondaryRecordingState) {
        Timber.tag("PreRecording").d("initializeMemStore legacy: %d", SkyAudioManager.getLegacyMode());

        secondaryRecordingState.setShortSamples(null);

        if (SkyAudioManager.getLegacyMode() == 1) {
            secondaryRecordingState.setAudioBuffer(new byte[SkyAudioManager.getBufferSize() / 2]);
        } else {
            secondaryRecordingState.setAudioBuffer(new byte[SkyAudioManager.getBufferSize() * 30]);
        }
    }

    /**
     * Only a fresh start creates the database entry, from the file name, start time and the
     * recording format in the service's values. It also requests the location keyed by the
     * recording id. A resume adds nothing here.
     */
    public static void preUpdateDatabase(
            boolean resume, AudioService service, SecondaryRecordingState secondaryRecordingState) {

        Timber.tag("PreRecording").d("preUpdateDatabase resume:%b", resume);

        if (!resume) {
            DuringRecordingDataManager.updateDatabaseBeforeRecording(service.getApplicationContext(), secondaryRecordingState.getmFileName(),
                    secondaryRecordingState.getmRecorderStartTime(),
                    AudioPreferenceHelper.getRecordingFormat(service.getValues()));
            CommonRecording.getLocation(service, service.getValues(), secondaryRecordingState.getId());
        }

    }

    /*
        Sets and logs the recording start, delta and stop times
     */
    public static void storeLogData(SecondaryRecordingState secondaryRecordingState, boolean resume) {

        Timber.tag("PreRecording").d("storeLogData resume:%b", resume);

        long timeNow = 0;

        // On a resume, only the start time moves to now, and the delta and stop times are kept. A
        // fresh start sets the start time to now and zeroes delta and stop. Both paths log the
        // times as floats.
        if (resume) {
            // Resume updates current time
            timeNow = System.currentTimeMillis();
            secondaryRecordingState.setmRecorderStartTime(timeNow);
            Timber.tag("PreRecording").i("Resuming, so starting time is %d", timeNow);
            LogUtils.logFloat("recordingDeltaTime", secondaryRecordingState.getmRecorderDeltaTime());
            LogUtils.logFloat("recordingStartTime", secondaryRecordingState.getmRecorderStartTime());
        } else {
            // Reset time
            timeNow = System.currentTimeMillis();
            secondaryRecordingState.setmRecorderDeltaTime(0);
            secondaryRecordingState.setmRecorderStartTime(timeNow);
            secondaryRecordingState.setmRecorderStopTime(0);

            Timber.tag("PreRecording").i("Not resuming, so starting time is %d, resetting delta and stop time",
                    timeNow);

            LogUtils.logFloat("recordingDeltaTime", secondaryRecordingState.getmRecorderDeltaTime());
            LogUtils.logFloat("recordingStartTime", secondaryRecordingState.getmRecorderStartTime());
            LogUtils.logFloat("recordingStopTime", secondaryRecordingState.getmRecorderStopTime());
        }
    }


    /**
     * Builds the recording notification titled with the file name minus its extension. The service
     * enters the foreground with the common notification id only when a notification was actually
     * built.
     */
    public static void showTempNotification(
                                    AudioService service,
                                    SecondaryRecordingState secondaryRecordingState) {
        Timber.tag("PreRecording").d("showTempNotification");

        Notification notification = NotifManagerV2.createRecordingNotification(
                service,
                FileUtils.getFileNameWithoutExtension(secondaryRecordingState.getmFileName()),
                5);

        if (notification != null) {
            service.startForeground(service.getCommonState().getmNotificationId(), notification);
        }

    }

    /**
     * Sets only the file name and the title derived from it; no stream is opened here.
     * FilenameManager receives the resume flag, and its storage exceptions propagate through
     * prepareToRecord to the caller.
     */
    public static void getFileNameAndStream(
            final AudioService service,
            final SecondaryRecordingState secondaryRecordingState,
            final Values values,
            final boolean resume) throws ExternalStorageNotMountedException,
            RecordingFolderNotCreatedException {

        Timber.tag("PreRecording").d("getFileNameAndStream");

        secondaryRecordingState.setmFileName(FilenameManager.createFileName(
                service,
                resume,
                values
        ));

        secondaryRecordingState.setmFileTitle(FileUtils.getFileNameWithoutExtension(secondaryRecordingState.getmFileName()));
    }


    /*
        Opens the output stream for the recording file
     */
    public static void createFileOutputStream(SecondaryRecordingState secondaryRecordingState, boolean resume) throws FileNotFoundException {

        Timber.tag("PreRecording").d("createFileoutputStream");

        // The resume flag is passed on so FileUtils.openOutputStream decides how an existing file
        // is opened. The stream it returns is what the header and later writes use.
        secondaryRecordingState.setOutputStream(FileUtils.openOutputStream(secondaryRecordingState.getmFileName(), resume));
    }


    public static void writeInitialHeaderToFile(SecondaryRecordingState secondaryRecordingState, boolean resume) throws IOException {

        Timber.tag("PreRecording").d("writeInitialHeaderToFile");

        // Header for realrecording
        if (!resume && secondaryRecordingState.getOutputStream() != null) {

            // The header is written only for a fresh recording that has an open stream; a resumed
            // file is left as it is. The rate comes from the state, so for Bluetooth it is the
            // forced 16000 Hz.
            long longSampleRate = secondaryRecordingState.getmAudioRate();
            // Mono and 16-bit, so byteRate = 16 × rate × 1 / 8 = 2 × rate. For example, 16000 Hz
            // gives 32000 bytes per second and 44100 Hz gives 88200.
            int channels = 1;
            // 16 bits per sample
            long byteRate = (16L * longSampleRate * channels) / 8L;

            // The audio length is the current size of the file behind the stream, and totalDataLen
            // adds 44 to it. An empty file gives 0 and 44.
            long totalAudioLen = secondaryRecordingState.getOutputStream().getChannel().size();
            long totalDataLen = totalAudioLen + 36 + 8;
            Timber.tag("PreRecording").i("Preparing to write the header, data points: totalAudioLen:%d, totalDataLen:%d, longSampleRate:%d, channels:%d, byteRate:%d",
                    totalAudioLen,
                    totalDataLen,
                    longSampleRate,
                    channels,
                    byteRate);
            WavHeader.writeHeader(secondaryRecordingState.getOutputStream(), totalAudioLen, totalDataLen,
                    longSampleRate, channels, byteRate);
            Timber.tag("PreRecording").i("Wrote the initial header");
        }

        // Cleared on every start and resume, whether or not a header was written, so an earlier
        // write error does not carry into this session.
        secondaryRecordingState.setIOExceptionWhileWrite(false);
    }
}
