package jn.willfrydev.xday.completers;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Tab completion for /xday: the subcommands that xDay.onCommand handles.
 */
public class xDayTabCompleter implements TabCompleter {

    // --- SUBCOMANDOS ---
    private final List<String> subcommands = List.of("help", "reload");

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        // Only the first argument is completed, from what has been typed, case ignored.
        if (args.length == 1) {
            for (String subcommand : subcommands) {
                if (subcommand.startsWith(args[0].toLowerCase())) {
                    completions.add(subcommand);
                }
            }
        }
        return completions;
    }
}
