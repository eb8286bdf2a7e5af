package com.belnelio.recorder.utils.extension
