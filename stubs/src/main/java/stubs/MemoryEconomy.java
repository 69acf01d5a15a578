// Stand-in for the server's economy plug-in behind Vault: balances in memory, each change printed.
package stubs;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;

public class MemoryEconomy implements Economy {

    private final Map<String, Double> balances = new HashMap<>();

    public double getBalance(String playerName) {
        Double balance = balances.get(playerName);
        return balance == null ? 0 : balance;
    }

    public void setBalance(String playerName, double balance) {
        balances.put(playerName, balance);
        Bukkit.getServer().log(playerName + " balance " + balance);
    }

    @Override
    public boolean has(String playerName, double amount) {
        return getBalance(playerName) >= amount;
    }

    @Override
    public void depositPlayer(String playerName, double amount) {
        setBalance(playerName, getBalance(playerName) + amount);
    }

    @Override
    public void withdrawPlayer(String playerName, double amount) {
        setBalance(playerName, getBalance(playerName) - amount);
    }
}
