package com.dravanex.qnble.service.job;

import androidx.core.app.JobIntentService;

/**
 * Base of the SDK's device services: each handles its start/disconnect intent actions in
 * onHandleWork.
 */
public abstract class BleJobIntentService extends JobIntentService {
}
