/*
 * Saves a CFG to a JSON file and loads one back through plain DTO classes that Jackson fills by
 * their public fields. Saving copies the symbols, the start symbol and each group of productions
 * into the DTO. Loading replays them into a new CFG through its add methods: nonterminals and
 * terminals first, then each alternative one by one.
 */
package Utils;

import Models.CFG.CFG;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class CFGJsonIO {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .enable(SerializationFeature.INDENT_OUTPUT);

    public static void saveCFG(Path file, CFG cfg) throws IOException {
        CFGDto dto = toDto(cfg);
        MAPPER.writeValue(file.toFile(), dto);
    }

    public static CFG loadCFG(Path file) throws IOException {
        CFGDto dto = MAPPER.readValue(file.toFile(), CFGDto.class);
        return fromDto(dto);
    }

    // --- Mapping-Logik ---
    private static CFGDto toDto(CFG cfg) {
        CFGDto dto = new CFGDto();
        dto.nonTerminals = new ArrayList<>(cfg.getNonTerminals());
        dto.terminals = new ArrayList<>(cfg.getTerminals());
        dto.startSymbol = cfg.getStartSymbol();
        dto.productions = new ArrayList<>();

        // One ProductionDto per left-hand side holds all of its alternatives as lists of symbols;
        // for example, A with A b and c becomes lhs "A" with rhs [["A","b"],["c"]].
        cfg.getProductions().forEach((lhs, rhsSet) -> {
            ProductionDto pd = new ProductionDto();
            pd.lhs = lhs;
            pd.rhs = new ArrayList<>();
            for (List<String> rhs : rhsSet) {
                pd.rhs.add(new ArrayList<>(rhs));
            }
            dto.productions.add(pd);
        });
        return dto;
    }

    private static CFG fromDto(CFGDto dto) {
        CFG cfg = new CFG();
        // If the file lacks nonTerminals, terminals or productions, that field stays null and its
        // loop throws a NullPointerException.
        for (String nt : dto.nonTerminals) cfg.addNonTerminal(nt);
        for (String t : dto.terminals) cfg.addTerminal(t);
        // When the start symbol is missing, the new CFG keeps whatever start symbol it has by
        // default.
        if (dto.startSymbol != null) cfg.setStartSymbol(dto.startSymbol);
        for (ProductionDto pd : dto.productions) {
            for (List<String> rhs : pd.rhs) {
                cfg.addProduction(pd.lhs, rhs);
            }
        }
        return cfg;
    }


    // --- DTO-Klassen innerhalb derselben Datei ---
    public static class CFGDto {
        public List<String> nonTerminals;
        public List<String> terminals;
        public List<ProductionDto> productions;
        public String startSymbol;
    }

    public static class ProductionDto {
        public String lhs;
        public List<List<String>> rhs;
    }
}
