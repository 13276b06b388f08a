// Stand-in for Fabric Answers' CustomEvent (not served here): a named event with custom attributes.
package com.crashlytics.android.answers

class CustomEvent(eventName: String) : AnswersEvent<CustomEvent>(eventName)
