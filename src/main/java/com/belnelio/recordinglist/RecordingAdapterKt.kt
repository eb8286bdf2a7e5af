package com.belnelio.recordinglist
