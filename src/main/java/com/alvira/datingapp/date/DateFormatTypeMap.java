/*
 * Package-private class with no members, state or behavior.
 */
package com.alvira.datingapp.date;

class DateFormatTypeMap {
}
