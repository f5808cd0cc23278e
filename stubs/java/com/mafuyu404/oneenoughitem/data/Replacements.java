// Stand-in for OneEnoughItem's Replacements (the mod is not available here): sources replaced by one result.
package com.mafuyu404.oneenoughitem.data;

import java.util.List;
import java.util.Optional;

public record Replacements(List<String> match, String result, Optional<?> rules) {
}
