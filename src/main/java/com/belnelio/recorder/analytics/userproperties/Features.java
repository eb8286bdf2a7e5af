/*
 * Packs recording-related settings into an immutable snapshot of twelve strings for analytics.
 * Callers fill a Builder, whose setters turn ints into decimal text and booleans into a single
 * letter. build() refuses to create the object until every value is set. The snapshot is read
 * either through Gson-exposed fields with two-letter names or through toMap(), which keys the same
 * values under longer descriptive names. Both forms carry the same String values, so changing a
 * setter's encoding changes both outputs.
 */
package com.belnelio.recorder.analytics.userproperties;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

public class Features {
    /**
     * Only these two keys are public; the ten private keys can be used only inside this class,
     * which uses them in toMap().
     */
    public static final String FEATURE_APP_VERSION_CODE = "app_version_code";
    public static final String FEATURE_AUDIO_FORMAT = "audio_format";
    private static final String FEATURE_AUDIO_RATE = "audio_rate";
    private static final String FEATURE_BITRATE = "bitrate";
    private static final String FEATURE_NOISE_SUPPRESSION = "noise_suppression";
    private static final String FEATURE_ECHO_CANCELLATION = "echo_cancellation";
    private static final String FEATURE_AUTO_GAIN_CONTROL = "auto_gain_control";
    private static final String FEATURE_GAIN = "gain";
    private static final String FEATURE_BLUETOOTH = "bluetooth";
    private static final String FEATURE_SKIP_SILENCE = "skip_silence";
    private static final String FEATURE_SYNC = "sync";
    private static final String FEATURE_SECURITY = "security";

    /**
     * Each field is marked for Gson, so it is written even when the Gson instance serializes only
     * annotated fields. The field name itself becomes the JSON key, so JSON output uses these
     * two-letter keys rather than the longer ones from toMap().
     */
    @Expose
    public final String vr;
    @Expose
    public final String ft;
    @Expose
    public final String ar;
    @Expose
    public final String br;
    @Expose
    public final String ns;
    @Expose
    public final String ec;
    @Expose
    public final String ag;
    @Expose
    public final String gn;
    @Expose
    public final String bt;
    @Expose
    public final String ss;
    @Expose
    public final String sy;
    @Expose
    public final String sc;

    /**
     * Private and called only from build(), which has already rejected any null, so every field is
     * non-null once the object exists.
     */
    private Features(Builder builder) {
        this.vr = builder.version;
        this.ft = builder.format;
        this.ar = builder.audioRate;
        this.br = builder.bitrate;
        this.ns = builder.noiseSuppression;
        this.ec = builder.echoCancellation;
        this.ag = builder.automaticGainControl;
        this.gn = builder.gain;
        this.bt = builder.bluetooth;
        this.ss = builder.skipSilence;
        this.sy = builder.sync;
        this.sc = builder.security;
    }

    public String getVersion() {
        return vr;
    }

    public String getFormat() {
        return ft;
    }

    public String getAudioRate() {
        return ar;
    }

    public String getBitrate() {
        return br;
    }

    public String getNoiseSuppression() {
        return ns;
    }

    public String getEchoCancellation() {
        return ec;
    }

    public String getAutomaticGainControl() {
        return ag;
    }

    public String getGain() {
        return gn;
    }

    public String getBluetooth() {
        return bt;
    }

    public String getSkipSilence() {
        return ss;
    }

    public String getSync() {
        return sy;
    }

    public String getSecurity() {
        return sc;
    }


    /**
     * Creates a new HashMap on each call with all twelve entries, each a String, so callers can
     * change the returned map without affecting this object. Iteration order follows hashing, not
     * the order of the put calls.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> buildProperties = new HashMap<>();
        buildProperties.put(FEATURE_APP_VERSION_CODE, this.getVersion());

        buildProperties.put(FEATURE_AUDIO_FORMAT, this.getFormat());
        buildProperties.put(FEATURE_AUDIO_RATE, this.getAudioRate());
        buildProperties.put(FEATURE_BITRATE, this.getBitrate());

        buildProperties.put(FEATURE_NOISE_SUPPRESSION, this.getNoiseSuppression());
        buildProperties.put(FEATURE_ECHO_CANCELLATION, this.getEchoCancellation());
        buildProperties.put(FEATURE_AUTO_GAIN_CONTROL, this.getAutomaticGainControl());
        buildProperties.put(FEATURE_GAIN, this.getGain());

        buildProperties.put(FEATURE_BLUETOOTH, this.getBluetooth());
        buildProperties.put(FEATURE_SKIP_SILENCE, this.getSkipSilence());
        buildProperties.put(FEATURE_SYNC, this.getSync());
        buildProperties.put(FEATURE_SECURITY, this.getSecurity());
        return buildProperties;
    }

    // Boolean flags and the sync mode are stored as their first character only.
    public static class Builder {
        String version;
        String format;
        String audioRate;
        String bitrate;
        String noiseSuppression;
        String echoCancellation;
        String automaticGainControl;
        String gain;
        String bluetooth;
        String skipSilence;
        String sync;
        String security;

        public Builder() {
        }

        /**
         * Stores the version as decimal text, e.g. 42 becomes "42"; the other int setters encode
         * the same way.
         */
        public Builder version(int version) {
            this.version = String.valueOf(version);
            return this;
        }

        public Builder format(String format) {
            this.format = format;
            return this;
        }

        public Builder audioRate(int audioRate) {
            this.audioRate = String.valueOf(audioRate);
            return this;
        }

        public Builder bitrate(int bitrate) {
            this.bitrate = String.valueOf(bitrate);
            return this;
        }

        public Builder noiseSuppression(boolean noiseSuppression) {
            // Boolean.toString gives "true" or "false", so the stored value is "t" or "f"; the
            // other boolean setters use the same encoding.
            this.noiseSuppression = String.valueOf(Boolean.valueOf(noiseSuppression).toString().charAt(0));
            return this;
        }

        public Builder echoCancellation(boolean echoCancellation) {
            this.echoCancellation = String.valueOf(Boolean.valueOf(echoCancellation).toString().charAt(0));
            return this;
        }

        public Builder automaticGainControl(boolean automaticGainControl) {
            this.automaticGainControl = String.valueOf(Boolean.valueOf(automaticGainControl).toString().charAt(0));
            return this;
        }

        public Builder gain(int gain) {
            this.gain = String.valueOf(gain);
            return this;
        }

        public Builder bluetooth(boolean bluetooth) {
            this.bluetooth = String.valueOf(Boolean.valueOf(bluetooth).toString().charAt(0));
            return this;
        }

        public Builder skipSilence(boolean skipSilence) {
            this.skipSilence = String.valueOf(Boolean.valueOf(skipSilence).toString().charAt(0));
            return this;
        }

        public Builder sync(String sync) {
            // A "disabled" value is stored as "d". An empty string throws
            // StringIndexOutOfBoundsException and null throws NullPointerException right here,
            // before build() is reached.
            this.sync = String.valueOf(sync.charAt(0));
            return this;
        }

        public Builder security(boolean security) {
            this.security = String.valueOf(Boolean.valueOf(security).toString().charAt(0));
            return this;
        }


        public Features build() {
            // A called int or boolean setter can never leave its field null, so this check fails
            // only when some setter was skipped or format() received null.
            if (version == null ||
                    format == null ||
                    audioRate == null ||
                    bitrate == null ||
                    noiseSuppression == null ||
                    echoCancellation == null ||
                    automaticGainControl == null ||
                    gain == null ||
                    bluetooth == null ||
                    skipSilence == null ||
                    sync == null ||
                    security == null) {
                // IllegalStateException is unchecked, so it travels up through the builder chain
                // to whoever called build() without any declaration.
                throw new IllegalStateException("You need to provide all the paramaters to enable Features");
            }
            return new Features(this);
        }

    }

}
