// Stand-in for firebase-jobdispatcher's com.firebase.jobdispatcher.Job: a job definition, made with
// FirebaseJobDispatcher.newJobBuilder().
package com.firebase.jobdispatcher;

public final class Job implements JobParameters {
    private final Class<? extends JobService> serviceClass;
    private final String tag;
    private final JobTrigger trigger;
    private final int lifetime;
    private final boolean recurring;
    private final int[] constraints;
    private final RetryStrategy retryStrategy;
    private final boolean replaceCurrent;

    private Job(Builder builder) {
        serviceClass = builder.serviceClass;
        tag = builder.tag;
        trigger = builder.trigger;
        lifetime = builder.lifetime;
        recurring = builder.recurring;
        constraints = builder.constraints;
        retryStrategy = builder.retryStrategy;
        replaceCurrent = builder.replaceCurrent;
    }

    Class<? extends JobService> getServiceClass() {
        return serviceClass;
    }

    @Override
    public String getService() {
        return serviceClass.getName();
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public JobTrigger getTrigger() {
        return trigger;
    }

    @Override
    public boolean isRecurring() {
        return recurring;
    }

    @Override
    public RetryStrategy getRetryStrategy() {
        return retryStrategy;
    }

    @Override
    public boolean shouldReplaceCurrent() {
        return replaceCurrent;
    }

    public static final class Builder {
        private Class<? extends JobService> serviceClass;
        private String tag;
        private JobTrigger trigger = Trigger.executionWindow(0, 30);
        private int lifetime = Lifetime.UNTIL_NEXT_BOOT;
        private boolean recurring;
        private int[] constraints = new int[0];
        private RetryStrategy retryStrategy = RetryStrategy.DEFAULT_EXPONENTIAL;
        private boolean replaceCurrent;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> serviceClass) {
            this.serviceClass = serviceClass;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setTrigger(JobTrigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            this.lifetime = lifetime;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setConstraints(int... constraints) {
            this.constraints = constraints == null ? new int[0] : constraints;
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            this.retryStrategy = retryStrategy;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        /** Throws when the service or the tag is missing, as the real validator does. */
        public Job build() {
            // Only the service and the tag are checked, and IllegalArgumentException is thrown;
            // the real builder's validator checks more of the job and throws its own
            // ValidationEnforcer.ValidationException.
            if (serviceClass == null) {
                throw new IllegalArgumentException("A job needs a JobService class");
            }
            if (tag == null || tag.isEmpty() || tag.length() > 100) {
                throw new IllegalArgumentException("A job needs a tag of 1 to 100 characters");
            }
            return new Job(this);
        }
    }
}
