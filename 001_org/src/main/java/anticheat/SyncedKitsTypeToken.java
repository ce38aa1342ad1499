/*
 * Gives Gson the full generic type Map<String, String[]> for synced kits.
 */
package anticheat;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class SyncedKitsTypeToken extends TypeToken<Map<String, String[]>> {
}
